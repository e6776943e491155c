/*
 * Command-line demo that turns each CODE=Name argument into a Section, numbering identifiers from
 * 1, and commits them. In a second transaction it renames the first section, then prints the
 * result of each lookup method. The codes are looked up together with one extra code, and the
 * remaining codes feed an in-list query both plain and negated. Finally a Counter and an array-row
 * reader show the query helpers.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.core.AbstractArrayConverter;
import ci.gouv.dgbf.extension.server.persistence.query.AbstractReadQueryArray;
import ci.gouv.dgbf.extension.server.persistence.query.Counter;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * Example caller: creates the sections given as CODE=Name pairs, then reads them back through the library.
 */
public class SectionExample {

	public static void main(String[] arguments) {
		// Requires at least one argument and at least one '=' somewhere among all of them;
		// individual arguments without '=' are still accepted below.
		if(arguments.length == 0 || !String.join(" ", arguments).contains("=")) {
			System.out.println("Usage : SectionExample CODE=Nom [CODE=Nom ...]");
			return;
		}
		// try-with-resources shuts the container down on exit, even after an exception.
		try(WeldContainer container = new Weld().initialize()) {
			SectionPersistence persistence = container.select(SectionPersistence.class).get();
			EntityManager entityManager = SectionPersistence.ENTITY_MANAGER;
			List<Section> sections = new ArrayList<>();
			Set<String> codes = new LinkedHashSet<>();
			for(String argument : arguments) {
				String[] pair = argument.split("=", 2);
				// The identifier is the list position plus one, so the second argument gets "2". A
				// pair without '=' uses the code as its name, and the split limit of 2 keeps any
				// further '=' inside the name.
				sections.add(new Section(String.valueOf(sections.size() + 1), pair[0], pair.length > 1 ? pair[1] : pair[0]));
				codes.add(pair[0]);
			}
			entityManager.getTransaction().begin();
			persistence.create(sections);
			entityManager.getTransaction().commit();
			Section first = sections.get(0);
			entityManager.getTransaction().begin();
			persistence.update(new Section(first.getIdentifier(), first.getCode(), first.getName() + " (renommée)"));
			entityManager.getTransaction().commit();
			// Clearing forces the reads below to reload rows, so the renamed name shows as stored.
			entityManager.clear();

			System.out.println("countAll = " + persistence.countAll());
			System.out.println("getByIdentifier(" + first.getIdentifier() + ") = " + persistence.getByIdentifier(first.getIdentifier()));
			List<String> lookedUp = new ArrayList<>(codes);
			// An extra code expected to match nothing, unless it was given as an argument, to show
			// the null and false results for a miss.
			lookedUp.add("INCONNU");
			for(String code : lookedUp)
				System.out.println(code + " : getByCode = " + persistence.getByCode(code) + ", isExistByCode = " + persistence.isExistByCode(code)
					+ ", getIdentifierByCode = " + persistence.getIdentifierByCode(code));
			// Removing the first code makes the negated query return the sections carrying that
			// code.
			codes.remove(first.getCode());
			System.out.println("getByFieldInValues(" + codes + ") = " + persistence.getByCodes(codes, false));
			System.out.println("getByFieldInValues(" + codes + ", négation) = " + persistence.getByCodes(codes, true));
			System.out.println("Counter(nom contenant 'e') = " + new Counter(entityManager).queryString("SELECT COUNT(t) FROM Section t WHERE LOWER(t.name) LIKE :name")
				.setParameter("name", "%e%").count());
			// The empty body is there because the class is abstract. Both the query and the
			// converter must be set before many() is called.
			AbstractReadQueryArray<Section> rows = new AbstractReadQueryArray<>() {};
			rows.query(persistence.readCodesAndNames("%")).converter(new AbstractArrayConverter<>() {
				@Override
				public Section convert(Object[] row) {
					// Row positions follow the select list of readCodesAndNames, code first and
					// then name; the identifier is left null.
					return new Section(null, (String) row[0], (String) row[1]);
				}
			});
			System.out.println("AbstractReadQueryArray(code, nom) = " + rows.many());
		}
	}
}
