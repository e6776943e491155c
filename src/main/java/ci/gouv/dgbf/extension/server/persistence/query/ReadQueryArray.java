/*
 * Read contract for converted results; read returns the list unless its flag is FALSE, in which
 * case it returns one result.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import java.util.List;

public interface ReadQueryArray<T>{
	
	List<T> many();
	T one();	
	
	default Object read(Boolean many) {
		if(many == null || Boolean.TRUE.equals(many))
			return many();
		return one();
	}
	
	default Object read() {
		return read(Boolean.TRUE);
	}
}
