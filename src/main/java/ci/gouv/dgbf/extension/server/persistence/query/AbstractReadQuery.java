/*
 * Base for typed reads: subclasses supply the query through buildQuery, which is called again for
 * every many or one call.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import jakarta.persistence.TypedQuery;

import java.util.List;

abstract public class AbstractReadQuery<T> implements ReadQuery<T> {
	
	@Override
	public List<T> many() {
		return buildQuery().getResultList();
	}

	@Override
	public T one() {
		return buildQuery().getSingleResult();
	}

	abstract protected TypedQuery<T> buildQuery();
	
}
