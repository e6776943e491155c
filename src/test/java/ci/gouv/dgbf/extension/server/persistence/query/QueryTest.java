/*
 * Tests the query helpers against two sections created once, in a class-wide transaction rolled
 * back at the end, so every test reads the same rows A01 and B02. Covers Counter built from a
 * query string or a named query, and the fallback value for an empty single result. Also covers
 * the ReadQuery from SectionPersistence and AbstractReadQueryArray fed by real and hand-built row
 * sources.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import static org.junit.jupiter.api.Assertions.*;

import ci.gouv.dgbf.extension.core.AbstractArrayConverter;
import ci.gouv.dgbf.extension.server.persistence.Section;
import ci.gouv.dgbf.extension.server.persistence.SectionPersistence;

import jakarta.persistence.EntityManager;

import java.util.List;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QueryTest {

	static WeldContainer container;
	static SectionPersistence persistence;
	static EntityManager entityManager = SectionPersistence.ENTITY_MANAGER;

	@BeforeAll
	static void start() {
		container = new Weld().initialize();
		persistence = container.select(SectionPersistence.class).get();
		entityManager.getTransaction().begin();
		// Left uncommitted; the rollback in stop() ends the transaction and leaves the database
		// unchanged.
		persistence.create(List.of(new Section("1", "A01", "Santé"), new Section("2", "B02", "Éducation")));
	}

	@AfterAll
	static void stop() {
		entityManager.getTransaction().rollback();
		entityManager.clear();
		container.shutdown();
	}

	@Test
	void counter() {
		// setParameter returns the counter itself, and the same counter is run again after the
		// parameter changes, giving 0 for an unknown code.
		Counter counter = new Counter(entityManager).queryString("SELECT COUNT(t) FROM Section t WHERE t.code = :code").setParameter("code", "A01");
		assertEquals(1L, counter.count());
		assertEquals(0L, counter.setParameter("code", "Z99").count());
		assertEquals(2L, new Counter(entityManager).queryIdentifier("Section.countAll").count());
		// A counter given neither a query string nor a named query is expected to fail with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new Counter(entityManager).count());
	}

	@Test
	void singleResultGetterDefault() {
		// Z99 matches nothing, so the configured fallback value comes back instead of null or an
		// exception.
		assertEquals("aucun", new SingleResultGetter<>(entityManager.createQuery("SELECT t.name FROM Section t WHERE t.code = :code", String.class)
				.setParameter("code", "Z99")).noResultValue("aucun").get());
	}

	@Test
	void readQuery() {
		assertEquals(2, persistence.readCodesAndNames("%").many().size());
		// Index 1 is the name because the select list holds code, then name.
		assertEquals("Éducation", persistence.readCodesAndNames("B02").one()[1]);
	}

	@Test
	void readQueryArray() {
		AbstractReadQueryArray<String> array = new AbstractReadQueryArray<>() {};
		// With neither query nor converter set, many() throws, and the message is expected to
		// mention both missing parts.
		IllegalArgumentException exception = assertThrows(IllegalArgumentException.class, array::many);
		assertTrue(exception.getMessage().contains("requête est obligatire") && exception.getMessage().contains("convertisseur"));
		array.converter(new AbstractArrayConverter<>() {
			@Override
			public String convert(Object[] row) {
				return row[0] + "=" + row[1];
			}
		});
		assertEquals(List.of("A01=Santé", "B02=Éducation"), array.query(persistence.readCodesAndNames("%")).read());
		// read(false) is expected to return a single converted row rather than a list.
		assertEquals("B02=Éducation", array.query(persistence.readCodesAndNames("B02")).read(false));
		// No code starts with Z, so converting an empty result gives an empty list.
		assertEquals(List.of(), array.query(persistence.readCodesAndNames("Z%")).many());
		array.query(new ReadQuery<>() {
			@Override
			public List<Object[]> many() {
				// The zero-length row is expected to be skipped by many(), leaving only the
				// converted C03 row.
				return List.of(new Object[0], new Object[] { "C03", "Budget" });
			}

			@Override
			public Object[] one() {
				return new Object[0];
			}
		});
		assertEquals(List.of("C03=Budget"), array.many());
		// When one() returns an empty row, the result is expected to be null instead of a
		// converted value.
		assertNull(array.one());
	}
}
