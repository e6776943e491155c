package ci.gouv.dgbf.extension.server.persistence.entity;

/**
 * A codable entity that also carries a name.
 */
public interface IdentifiableCodableNamable extends IdentifiableCodable {

}
