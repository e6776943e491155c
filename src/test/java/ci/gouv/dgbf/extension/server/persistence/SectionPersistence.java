/*
 * Section persistence bean wired by the container. The static ENTITY_MANAGER field is the producer
 * for every injected EntityManager, so the beans, tests and example share one instance and one
 * transaction. It adds a code in-list lookup and a code-and-name row query.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.query.AbstractReadQuery;
import ci.gouv.dgbf.extension.server.persistence.query.ReadQuery;

import jakarta.enterprise.inject.Produces;
import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;
import jakarta.persistence.Persistence;
import jakarta.persistence.TypedQuery;

import java.util.List;
import java.util.Set;

/**
 * The caller's persistence bean; the container injects its EntityManager and the library's helpers.
 */
public class SectionPersistence extends AbstractIdentifiableCodableNamablePersistence<Section> {

	/**
	 * Built once, when the class loads, from the persistence unit named test. Being static, it is
	 * the same object that callers use to begin, commit and roll back transactions.
	 */
	@Produces public static final EntityManager ENTITY_MANAGER = Persistence.createEntityManagerFactory("test").createEntityManager();

	@Inject EntityManager entityManager;

	@Override
	protected Class<Section> getIdentifiableClass() {
		return Section.class;
	}

	@Override
	protected EntityManager getEntityManager() {
		return entityManager;
	}

	public List<Section> getByCodes(Set<String> codes, boolean negate) {
		// The %s placeholder is where the condition on t.code is expected to go, with codes as the
		// parameter name; negate asks for rows whose code is not among the values.
		return getByFieldInValues(Section.class, "SELECT t FROM Section t %s ORDER BY t.code", String.class, codes, "t.code", "codes", negate);
	}

	/**
	 * Rows of code and name for the codes matching the LIKE pattern.
	 */
	public ReadQuery<Object[]> readCodesAndNames(String codePattern) {
		return new AbstractReadQuery<>() {
			@Override
			protected TypedQuery<Object[]> buildQuery() {
				// The query is built from the codePattern captured by this call; "%" matches every
				// code.
				return entityManager.createQuery("SELECT t.code, t.name FROM Section t WHERE t.code LIKE :code ORDER BY t.code", Object[].class).setParameter("code", codePattern);
			}
		};
	}
}
