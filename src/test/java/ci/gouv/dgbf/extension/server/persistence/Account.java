/*
 * Test entity that keeps its identifier in number and its code in reference. The persistence layer
 * must therefore be told these field names rather than assume the defaults.
 */
package ci.gouv.dgbf.extension.server.persistence;

import ci.gouv.dgbf.extension.server.persistence.entity.IdentifiableCodable;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An entity whose identifier and code fields have other names.
 */
@Entity
@Getter @NoArgsConstructor @AllArgsConstructor
public class Account implements IdentifiableCodable {

	@Id private String number;
	private String reference;

	@Override
	public String getIdentifier() {
		return number;
	}
}
