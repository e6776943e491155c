/*
 * Wraps getSingleResult so that an empty result yields the configurable noResultValue, null by
 * default, instead of an exception.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import jakarta.persistence.NoResultException;
import jakarta.persistence.TypedQuery;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors(fluent = true, chain = true)
public class SingleResultGetter<T> implements Serializable {
	private transient TypedQuery<T> query;
	private transient T noResultValue;
	
	public SingleResultGetter(TypedQuery<T> query) {
		this.query = query;
	}
	
	public T get() {
		T result = null;
		try {
			result = query.getSingleResult();
		}catch(NoResultException exception) {
			result = noResultValue;
		}
		return result;
	}
}
