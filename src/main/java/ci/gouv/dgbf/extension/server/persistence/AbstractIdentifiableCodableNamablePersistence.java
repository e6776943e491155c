/*
 * Declares a persistence base for entities that have a code and a name, adding no queries beyond
 * the code-based ones it inherits.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodableNamable;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public abstract class AbstractIdentifiableCodableNamablePersistence<T extends IdentifiableCodableNamable> extends AbstractIdentifiableCodablePersistence<T> implements IdentifiableCodableNamablePersistence<T> {

}
