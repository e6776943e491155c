/*
 * Test entity holding identifier, code and name. Its named query Section.countAll counts all rows,
 * and the Lombok-generated toString is what the example prints for the sections it finds.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodableNamable;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedQuery;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The caller's entity, used by the tests and the example.
 */
@Entity @NamedQuery(name = "Section.countAll", query = "SELECT COUNT(t) FROM Section t")
@Getter @Setter @ToString @NoArgsConstructor @AllArgsConstructor
public class Section implements IdentifiableCodableNamable {

	@Id private String identifier;
	private String code;
	private String name;
}
