/*
 * Integration tests for the Section and Account persistence beans, run in a Weld SE container
 * against the one shared entity manager. Before each test a transaction is begun and three
 * sections are created and flushed. After each test that transaction is rolled back, so every test
 * sees the same rows and leaves nothing behind. Flushing and clearing between writes and reads
 * makes lookups load rows from the database instead of returning cached instances.
 */
package ci.gouv.dgbf.extension.server.persistence;

import static org.junit.jupiter.api.Assertions.*;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.util.List;
import java.util.Set;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersistenceTest {

	static WeldContainer container;
	static SectionPersistence persistence;
	static AccountPersistence accounts;
	/**
	 * This is the same instance the container produces for injection, so transactions begun here
	 * cover the beans' writes.
	 */
	EntityManager entityManager = SectionPersistence.ENTITY_MANAGER;

	@BeforeAll
	static void start() {
		// Started once for the class; both beans are looked up from it and reused by every test.
		container = new Weld().initialize();
		persistence = container.select(SectionPersistence.class).get();
		accounts = container.select(AccountPersistence.class).get();
	}

	@AfterAll
	static void stop() {
		container.shutdown();
	}

	@BeforeEach
	void createSections() {
		// The transaction stays open for the test body. The rollback after each test ends it,
		// undoing these rows and whatever the test wrote.
		entityManager.getTransaction().begin();
		persistence.create(new Section("1", "A01", "Santé"));
		persistence.create(List.of(new Section("2", "B02", "Éducation"), new Section("3", "C03", "Budget")));
		// Without clear, later reads could hand back the very instances just persisted instead of
		// reloaded rows.
		flushAndClear();
	}

	@AfterEach
	void rollback() {
		entityManager.getTransaction().rollback();
		// Detaches everything, so no instance from a rolled-back test reaches the next test's
		// reads.
		entityManager.clear();
	}

	void flushAndClear() {
		entityManager.flush();
		entityManager.clear();
	}

	@Test
	void createAndCountAll() {
		assertEquals(3L, persistence.countAll());
		assertEquals("Éducation", persistence.getByIdentifier("2").getName());
		// A null single entity is expected to be rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> persistence.create((Section) null));
	}

	@Test
	void updateAndGetByIdentifier() {
		Section renamed = new Section("1", "A01", "Santé publique");
		// update is expected to return the passed instance itself, not another copy.
		assertSame(renamed, persistence.update(renamed));
		persistence.update(List.of(new Section("2", "B02", "Éducation nationale")));
		flushAndClear();
		assertEquals("Santé publique", persistence.getByIdentifier("1").getName());
		assertEquals("Éducation nationale", persistence.getByIdentifier("2").getName());
		// An unknown identifier yields null rather than an exception.
		assertNull(persistence.getByIdentifier("9"));
	}

	@Test
	void existAndCountByIdentifier() {
		assertTrue(persistence.isExistByIdentifier("1"));
		assertFalse(persistence.isExistByIdentifier("9"));
		assertEquals(1L, persistence.countByIdentifier("3"));
		assertEquals(0L, persistence.countByIdentifier("9"));
		assertThrows(IllegalArgumentException.class, () -> persistence.countByIdentifier(null));
	}

	@Test
	void lookUpByCode() {
		assertEquals("Budget", persistence.getByCode("C03").getName());
		assertNull(persistence.getByCode("Z99"));
		assertTrue(persistence.isExistByCode("A01"));
		assertFalse(persistence.isExistByCode("Z99"));
		assertEquals("2", persistence.getIdentifierByCode("B02"));
		assertNull(persistence.getIdentifierByCode("Z99"));
	}

	@Test
	void otherFieldNames() {
		// Account uses number and reference, so these checks show that the code lookups follow the
		// overridden field names.
		accounts.create(List.of(new Account("N1", "R1"), new Account("N2", "R2")));
		flushAndClear();
		assertEquals("N2", accounts.getByCode("R2").getNumber());
		assertTrue(accounts.isExistByCode("R1"));
		assertEquals("N1", accounts.getIdentifierByCode("R1"));
		assertEquals(1L, accounts.countByIdentifier("N2"));
	}

	@Test
	void getByFieldInValues() {
		// The unknown code Z99 is simply absent, and results follow ORDER BY t.code, so B02 and
		// C03 give identifiers 2 then 3.
		assertEquals(List.of("2", "3"), persistence.getByCodes(Set.of("B02", "C03", "Z99"), false).stream().map(Section::getIdentifier).toList());
		// With negate true, the result holds rows whose code is outside the set: only A01,
		// identifier 1.
		assertEquals(List.of("1"), persistence.getByCodes(Set.of("B02", "C03"), true).stream().map(Section::getIdentifier).toList());
		assertEquals(List.of(), persistence.getByCodes(Set.of(), false));
	}

	@Test
	void getByFieldInValuesOverSeveralBatches() {
		// Five accounts are created with a limit of two values per list parameter, so the three
		// references must span more than one batch.
		accounts.create(List.of(new Account("N1", "R1"), new Account("N2", "R2"), new Account("N3", "R3"), new Account("N4", "R4"), new Account("N5", "R5")));
		// Both directions must behave like a single query. Matching gives N1 to N3, and the
		// negation must exclude every listed reference across all batches, leaving only N4 and N5.
		for(boolean negate : new boolean[] { false, true })
			assertEquals(negate ? List.of("N4", "N5") : List.of("N1", "N2", "N3"), accounts.getByFieldInValues(Account.class, "SELECT t FROM Account t %s ORDER BY t.number"
					, String.class, Set.of("R1", "R2", "R3"), "t.reference", "references", negate).stream().map(Account::getNumber).toList());
	}

	@Test
	void page() {
		// The same query object is reused, since page is expected to set its paging in place; null
		// and null leave all three rows.
		TypedQuery<String> query = entityManager.createQuery("SELECT t.code FROM Section t ORDER BY t.code", String.class);
		persistence.page(query, null, null);
		assertEquals(List.of("A01", "B02", "C03"), query.getResultList());
		// Skipping one row and keeping one drops A01 and returns only B02.
		persistence.page(query, 1, 1);
		assertEquals(List.of("B02"), query.getResultList());
	}
}
