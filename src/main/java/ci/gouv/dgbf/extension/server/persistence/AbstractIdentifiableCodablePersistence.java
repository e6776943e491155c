/*
 * Adds lookups by code to the identifier-based persistence base. Each public method delegates to a
 * protected process method that builds a JPQL string ending in the shared suffix from
 * buildWhereByCodeSuffix, binds the code under the parameter named like the code field, and logs
 * the result at FINER. Subclasses can rename the field by overriding getCodeFieldName, and every
 * query follows the change.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodable;
import ci.gouv.dgbf.extension.server.persistence.query.SingleResultGetter;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public abstract class AbstractIdentifiableCodablePersistence<T extends IdentifiableCodable> extends AbstractIdentifiablePersistence<T> implements IdentifiableCodablePersistence<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractIdentifiableCodablePersistence.class.getName());
    
    /**
     * The same string is used both as the entity attribute in the predicate and as the named
     * parameter, so one override keeps them in step.
     */
    protected String getCodeFieldName() {
        return "code";
    }
    
    @Override
    public T getByCode(String code) {
        T identifiable = processGetByCode(code);
        LOGGER.log(Level.FINER, "{0} obtenu. code = {1}, instance nulle = {2}", new Object[] { name, code, identifiable == null });
        return identifiable;
    }
    
    protected T processGetByCode(String code) {
        // For an entity named Section this yields "SELECT t FROM Section t WHERE t.code = :code".
        return new SingleResultGetter<>(getEntityManager().createQuery("SELECT t FROM " + getEntityName() + buildWhereByCodeSuffix(), getIdentifiableClass()).setParameter(getCodeFieldName(), code)).get();
    }

    /**
     * With variableName "t" and the default field this gives "t.code = :code".
     */
    String formatFieldCodeEqualsPredicate(String variableName) {
        return String.format("%1$s.%2$s = :%2$s", variableName, getCodeFieldName());
    }
    
    String formatFieldCodeEqualsPredicate() {
        return formatFieldCodeEqualsPredicate("t");
    }
    
    String buildWhereByCodeSuffix() {
        return " t WHERE " + formatFieldCodeEqualsPredicate();
    }
    
    @Override
    public boolean isExistByCode(String code) {
        boolean exist = processIsExistByCode(code);
        LOGGER.log(Level.FINER, "{0} obtenu. code = {1}, existe = {2}", new Object[] { name, code, exist });
        return exist;
    }
    
    protected boolean processIsExistByCode(String code) {
        // Existence holds only when the count is exactly 1, so a count of 0 or of 2 both give
        // false.
        return new SingleResultGetter<>(getEntityManager().createQuery("SELECT COUNT(t) FROM " + getEntityName() + buildWhereByCodeSuffix(),Long.class).setParameter(getCodeFieldName(), code)).get() == 1L;
    }
    
    @Override
    public String getIdentifierByCode(String code) {
        String identifier = processGetIdentifierByCode(code);
        LOGGER.log(Level.FINER, "Identifiant {0} par code obtenu. code = {1}, identifiant = {2}", new Object[] { name, code, identifier });
        return identifier;
    }
    
    protected String processGetIdentifierByCode(String code) {
        return new SingleResultGetter<>(getEntityManager().createQuery("SELECT t." + getIdentifierFieldName() + " FROM " + getEntityName() + buildWhereByCodeSuffix(),String.class).setParameter(getCodeFieldName(), code)).get();
    }
}
