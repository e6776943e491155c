package ci.gouv.dgbf.extension.core;

/**
 * Turns one query row into an instance.
 */
public abstract class AbstractArrayConverter<T> {

	/**
	 * Elements follow the select clause order, e.g. code then name.
	 */
	public abstract T convert(Object[] array);
}
