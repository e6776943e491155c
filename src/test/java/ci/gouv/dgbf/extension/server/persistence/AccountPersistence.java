/*
 * Persistence bean for Account that names its identifier and code fields explicitly.
 */
package ci.gouv.dgbf.extension.server.persistence;

import jakarta.inject.Inject;
import jakarta.persistence.EntityManager;

public class AccountPersistence extends AbstractIdentifiableCodablePersistence<Account> {

	@Inject EntityManager entityManager;

	@Override
	protected Class<Account> getIdentifiableClass() {
		return Account.class;
	}

	@Override
	protected EntityManager getEntityManager() {
		return entityManager;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Assigned after super.initialize(), so this value is the one left in place. Allowing two
		// values per list parameter lets the tests exercise several batches.
		maximalNumberOfValuesInListParameter = 2;
	}

	@Override
	protected String getIdentifierFieldName() {
		return "number";
	}

	@Override
	protected String getCodeFieldName() {
		return "reference";
	}
}
