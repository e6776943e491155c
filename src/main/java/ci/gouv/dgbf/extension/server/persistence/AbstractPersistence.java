/*
 * Shared base for persistence classes, carrying the injected log formatter and a paging helper
 * that limits a query's result window.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.core.LogMessageFormatter;

import jakarta.inject.Inject;
import jakarta.persistence.Query;

import java.io.Serializable;

public abstract class AbstractPersistence implements Serializable {

	@Inject protected LogMessageFormatter logMessageFormatter;
	
	/**
	 * A null bound leaves that limit unset, so passing both as null returns the full result.
	 */
	protected void page(Query query,Integer firstResultIndex,Integer maximumResultCount) {
		if(firstResultIndex!=null)
            query.setFirstResult(firstResultIndex);
        if(maximumResultCount!=null)
            query.setMaxResults(maximumResultCount);
	}
}
