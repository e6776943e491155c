package ci.gouv.dgbf.extension.server.persistence.entity;

/**
 * An identifiable entity that also carries a business code.
 */
public interface IdentifiableCodable extends Identifiable {

}
