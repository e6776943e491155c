/*
 * Contract for entities with identifier, code and name; it declares nothing beyond code-based
 * persistence.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodableNamable;

public interface IdentifiableCodableNamablePersistence<T extends IdentifiableCodableNamable> extends IdentifiableCodablePersistence<T> {

}
