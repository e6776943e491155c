/*
 * Treats a null array and a zero-length array alike as empty.
 */
package ci.gouv.dgbf.extension.core;

public class ArrayHelper {

	public <T> boolean isEmpty(Class<T> clazz, T[] array) {
		return array == null || array.length == 0;
	}
}
