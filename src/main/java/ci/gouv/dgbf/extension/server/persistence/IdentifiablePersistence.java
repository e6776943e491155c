/*
 * Contract for single and bulk create and update, lookup and existence by identifier, counting,
 * and a display name for one entity type.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.Identifiable;

import java.util.Collection;

public interface IdentifiablePersistence<T extends Identifiable> {

	void create(T identifiable);
	
	void create(Collection<T> identifiables);
	
	T update(T identifiable);
	
	void update(Collection<T> identifiables);
	
	String getName();
	
	T getByIdentifier(String identifier);

    boolean isExistByIdentifier(String identifier);

    long countAll();
    
    long countByIdentifier(String identifier);
}
