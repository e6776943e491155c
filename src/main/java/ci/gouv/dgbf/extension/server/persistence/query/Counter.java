/*
 * Counts rows with a Long-typed JPQL or named query run through the given entity manager. The
 * query is built on the first count and then cached, while the stored parameters are bound again
 * on every count. Only the two query strings survive serialization.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter @Setter @Accessors(fluent = true, chain = true)
public class Counter implements Serializable {
	private static final Logger LOGGER = Logger.getLogger(Counter.class.getName());
	
	private String queryString;
	private String queryIdentifier;
	private transient TypedQuery<Long> query;
	private transient Map<String, Object> parameters;
	private transient EntityManager entityManager;
	
	public Counter(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	public Long count() {
		// Because the built query is cached, changing queryString or queryIdentifier after the
		// first count has no effect.
		if(query == null) {
			buildQuery();
		}
		setParameters(query);
		Long count = execute(query);
		// Doubled apostrophes are MessageFormat escapes; FINER logs the parameter count, FINEST
		// the parameters themselves.
		LOGGER.log(Level.FINER,"Nombre d''élément compté. {0} | #{1} -> #{2}"
				, new Object[] {queryIdentifier == null ? queryString : queryIdentifier
				, parameters == null ? 0 : parameters.size(),count});
		LOGGER.log(Level.FINEST,"Nombre d''élément compté. {0} | {1} -> #{2}"
				, new Object[] {queryIdentifier == null ? queryString : queryIdentifier
				,parameters, count});
		return count;
	}
	
	void buildQuery() {
		// A named query identifier takes precedence when both are set.
		if(queryIdentifier != null) {
			query = entityManager.createNamedQuery(queryIdentifier, Long.class);
		}else if(queryString != null) {
			query = entityManager.createQuery(queryString, Long.class);
		}
		if(query == null) {
			throw new IllegalArgumentException("L'identifiant ou la valeur de la requête est obligatoire");
		}
		LOGGER.finest("Requête construite");
	}
	
	void setParameters(TypedQuery<Long> query) {
		if(parameters != null) {
			for(Map.Entry<String, Object> entry : parameters.entrySet())
				query.setParameter(entry.getKey(), entry.getValue());
		}
		LOGGER.log(Level.FINEST,"Paramètres de requête assignés. #{0}",parameters == null ? 0 : parameters.size());
	}
	
	/**
	 * Null or blank names are ignored; null values are kept, and repeating a name replaces its
	 * earlier value while the map keeps first insertion order.
	 */
	public Counter setParameter(String name,Object value) {
		if(name != null) {
			if(!name.isBlank())
				instantiateParameters().put(name, value);
		}
		return this;
	}
	
	Map<String, Object> instantiateParameters(){
		if(parameters == null)
			parameters = new LinkedHashMap<>();
		return parameters;
	}

	/**
	 * Gives null when the query finds no row, since no noResultValue is set here.
	 */
	Long execute(TypedQuery<Long> query) {
		return new SingleResultGetter<Long>(query).get();
	}
	
}
