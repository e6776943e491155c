package ci.gouv.dgbf.extension.core.throwable;

import ci.gouv.dgbf.extension.core.StringList;

public class Thrower {

	/**
	 * Throws nothing without messages, else one exception of the given class carrying them all.
	 */
	public <T extends RuntimeException> void doThrow(StringList messages, Class<T> exceptionClass, Throwable cause) {
		if(messages == null || messages.isEmpty())
			return;
		T exception;
		try {
			// The class needs a public (String, Throwable) constructor; all messages become one
			// text joined by ", ".
			exception = exceptionClass.getConstructor(String.class, Throwable.class).newInstance(String.join(", ", messages), cause);
		} catch (ReflectiveOperationException reflectiveOperationException) {
			// Reflection failure surfaces as IllegalStateException, not as the requested class.
			throw new IllegalStateException(reflectiveOperationException);
		}
		throw exception;
	}
}
