package ci.gouv.dgbf.extension.server.persistence.entity;

/**
 * An entity keyed by a string identifier.
 */
public interface Identifiable {

	/**
	 * Account returns its number field here, Section its identifier field.
	 */
	String getIdentifier();
}
