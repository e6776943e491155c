/*
 * Read contract: many returns the list of results, one a single result.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import java.util.List;

public interface ReadQuery<T>{
	
	List<T> many();
	T one();
}
