/*
 * Extends identifier-based persistence with three lookups keyed by an entity's code: the entity,
 * its existence and its identifier.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodable;

public interface IdentifiableCodablePersistence<T extends IdentifiableCodable> extends IdentifiablePersistence<T> {

	T getByCode(String code);

	boolean isExistByCode(String code);
	
	String getIdentifierByCode(String code);
}
