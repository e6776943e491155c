/*
 * Holds the generic create, update, lookup and count operations for one identifiable entity type,
 * plus helpers that turn a large value set into several IN predicates. Subclasses supply the
 * entity class and the EntityManager. The PostConstruct hook fills the log name and the
 * per-parameter value cap before use. The IN helpers run in order: the predicate builder returns
 * the JPQL fragment and the batches, and the setter binds each batch to the parameter whose suffix
 * is that batch's key.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.server.persistence.entity.Identifiable;
import ci.gouv.dgbf.extension.server.persistence.query.Counter;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.Query;
import jakarta.persistence.TypedQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
public abstract class AbstractIdentifiablePersistence<T extends Identifiable> extends AbstractPersistence implements IdentifiablePersistence<T> {

    private static final Logger LOGGER = Logger.getLogger(AbstractIdentifiablePersistence.class.getName());
    
    /**
     * Remains null until initialize runs, so log lines written before PostConstruct show no entity
     * name.
     */
    @Getter protected String name;
    /**
     * Passed to the collection helper as the batch size, so no single IN parameter receives more
     * values than this.
     */
    protected short maximalNumberOfValuesInListParameter;
    
    @Inject protected CollectionHelper collectionHelper;
    
    /**
     * Drives the entity name, the log name and the class given to find and to typed queries.
     */
    protected abstract Class<T> getIdentifiableClass();
    
    protected String getEntityName() {
        return getIdentifiableClass().getSimpleName();
    }
    
    protected String getIdentifierFieldName() {
        return "identifier";
    }
    
    @PostConstruct
    public void listenPostConstruct() {
        initialize();
    }
    
    /**
     * Subclasses overriding this change both the log name and the batch size.
     */
    protected void initialize() {
        name = getIdentifiableClass().getSimpleName();
        maximalNumberOfValuesInListParameter = 1000; 
    }
    
    /**
     * Every method here works through this manager, and it is fetched again on each call.
     */
    protected abstract EntityManager getEntityManager();
    
    @Override
    public void create(T identifiable) {
        if(identifiable == null)
            throw new IllegalArgumentException("Identifiable ne doit pas être nul");
        // A null argument is rejected before persist is called, so the failure is an
        // IllegalArgumentException with a French message.
        getEntityManager().persist(identifiable);
        LOGGER.log(Level.FINER, "{0} créé(e). identifiant = {1}", new Object[]{name, identifiable.getIdentifier()});
    }

    @Override
    public void create(Collection<T> identifiables) {
        if(identifiables == null)
            throw new IllegalArgumentException("Identifiables ne doit pas être nul");
        // Elements are persisted one by one in iteration order; a null element is not checked
        // here.
        identifiables.forEach(identifiable -> {
            getEntityManager().persist(identifiable);
        });
        LOGGER.log(Level.FINER, "{0} créé(e)s. #identifiant = {1}", new Object[]{name, identifiables.size()});
    }
    
    @Override
    public T update(T identifiable) {
        if(identifiable == null)
            throw new IllegalArgumentException("Identifiable ne doit pas être nul");
        // The argument itself is returned, not the instance that merge produces.
        getEntityManager().merge(identifiable);
        LOGGER.log(Level.FINER, "{0} mis(e) à jour. identifiant = {1}", new Object[]{name, identifiable.getIdentifier()});
        return identifiable;
    }
    
    @Override
    public void update(Collection<T> identifiables) {
        if(identifiables == null)
            throw new IllegalArgumentException("Identifiables ne doit pas être nul");
        identifiables.forEach(identifiable -> {
            getEntityManager().merge(identifiable);
        });
        LOGGER.log(Level.FINER, "{0} mis(e)s à jour. #identifiant = {1}", new Object[]{name, identifiables.size()});
    }
    
    @Override
    public T getByIdentifier(String identifier) {
        // Looks up by primary key, so the identifier field must be the entity id.
        T identifiable = getEntityManager().find(getIdentifiableClass(), identifier);
        LOGGER.log(Level.FINER, "{0} obtenu. identifiant = {1}, instance nulle = {2}", new Object[] { name, identifier, identifiable == null });
        return identifiable;
    }

    @Override
    public boolean isExistByIdentifier(String identifier) {
        // Only a count of exactly 1 is treated as existing.
        boolean exist = countByIdentifier(identifier) == 1L;
        LOGGER.log(Level.FINER, "Existence {0} obtenue. identifiant = {1}, existe = {2}", new Object[] { name, identifier, exist });
        return exist;
    }
    
    @Override
    public long countAll() {
        long count = new Counter(getEntityManager())
            .queryString(String.format("SELECT COUNT(t) FROM %s t",getEntityName()))
            .count();
        LOGGER.log(Level.FINER, "Nombre total {0} obtenu. #{1}", new Object[]{name, count});
        return count;
    }
    
    @Override
    public long countByIdentifier(String identifier) {
        if(identifier == null)
            throw new IllegalArgumentException("Identifiant ne doit pas être nul");
        long count = new Counter(getEntityManager())
            .queryString(String.format("SELECT COUNT(t) FROM %1$s t WHERE t.%2$s = :%2$s",getEntityName(),getIdentifierFieldName()))
            .parameters(Map.of(getIdentifierFieldName(),identifier))
            .count();
        
        // A count above 1 for one identifier is logged at WARNING rather than FINER.
        LOGGER.log(count == 0 || count == 1 ? Level.FINER : Level.WARNING, "Nombre {0} par identifiant obtenu. {0}, #{1}", new Object[]{name, count});
        return count;
    }
    
    /* Returns the predicate string and the batches of values keyed by parameter suffix */
    protected <E> Object[] buildQueryWherePredicateParameterIn(Class<E> clazz,Set<E> values,String field,String parameter,boolean negate) {
        // A null value set is replaced by an empty one, which yields no batches and an empty
        // predicate string.
        if(clazz == null)
            throw new IllegalArgumentException("La classe est obligatoire");
        if(values == null)
            values = Collections.emptySet();
        // The set is copied to a list first, so batch membership follows the set's iteration
        // order.
        Map<Integer, List<E>> batches = collectionHelper.batch(new ArrayList<>(values), maximalNumberOfValuesInListParameter);
        // With field "t.code", parameter "codes" and batches keyed 0 and 1, this gives "(t.code IN
        // :codes0)" and "(t.code IN :codes1)".
        Collection<String> predicates = batches.entrySet().stream().map(batch -> String.format("(%s %sIN :%s%s)", field,negate?"NOT ":"",parameter,batch.getKey())).toList();
        // Plain IN parts are joined by OR, so a value matching any batch passes. NOT IN parts are
        // joined by AND, so a value must be absent from every batch.
        String predicate = predicates.stream().collect(Collectors.joining(negate ? " AND " : " OR "));
        String message = logMessageFormatter.formatDone("Prédicat valeur champ contenue dans liste valeurs", "construit", new Object[] {"#valeurs",values.size()}
                , new Object[] { "chaine",predicate,"#lot",batches.size()});
        LOGGER.log(Level.FINER, message);
        // Callers read index 0 as the predicate String and index 1 as the batch map.
        return new Object[] { predicate,batches};
    }
    
    protected <E> void setQueryWherePredicateParameterIn(Class<E> clazz,Map<Integer, List<E>> batches,Query query,String parameter) {
        if(clazz == null)
            throw new IllegalArgumentException("La classe est obligatoire");
        // Parameter names must match those built by buildQueryWherePredicateParameterIn, which
        // uses the same prefix plus the batch key.
        batches.entrySet().forEach(
                entry -> query.setParameter(parameter+entry.getKey(), entry.getValue()));
        String message = logMessageFormatter.formatDone("Paramètre de prédicat valeur champ contenue dans liste valeurs", "assigné"
                , new Object[] {"#lot",batches.size(),"prefixe paramètre",parameter},null);
        LOGGER.log(Level.FINER, message);
    }
    
    /**
     * The format string must hold one %s where the WHERE clause goes, for example "SELECT t FROM
     * Section t %s".
     */
    protected <R,V> List<R> getByFieldInValues(Class<R> resultClass,String queryStringFormat,Class<V> valueClass,Set<V> values,String field,String parameter,boolean negate) {
        if(values == null)
            values = Collections.emptySet();
        Object[] array = buildQueryWherePredicateParameterIn(valueClass, values, field,parameter,negate);
        String predicate = (String) array[0];
        List<R> results;
        // When there are no values, no query is run and an empty list is returned.
        if(predicate.isBlank()) {
            results = Collections.emptyList();
        }else {
            String queryString = String.format(queryStringFormat, "WHERE " + predicate);
            TypedQuery<R> query = getEntityManager().createQuery(queryString, resultClass);
            // This unchecked cast relies on index 1 holding the map built from the same value
            // class.
            Map<Integer, List<V>> batches = (Map<Integer, List<V>>) array[1];
            setQueryWherePredicateParameterIn(valueClass, batches, query,parameter);
            results = query.getResultList();
        }
        String message = logMessageFormatter.formatDoneGetCollectionBy(resultClass.getSimpleName(), field, values, results);
        LOGGER.log(Level.FINER, message);
        return results;
    }
}
