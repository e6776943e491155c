/*
 * Builds one-line log messages: subject and verb, then input name/value pairs, then an arrow with
 * output pairs when outputs are non-null. The collection variant fills this form with only the
 * sizes of the values and of the results.
 */
package ci.gouv.dgbf.extension.core;

import java.util.Collection;

public class LogMessageFormatter {

	/**
	 * Inputs and outputs are name/value pairs: "sujet verbe. nom = valeur -> nom = valeur".
	 */
	public String formatDone(String subject, String verb, Object[] inputs, Object[] outputs) {
		String message = subject + " " + verb + ". " + formatPairs(inputs);
		return outputs == null ? message : message + " -> " + formatPairs(outputs);
	}
	
	public String formatDoneGetCollectionBy(String name, String field, Collection<?> values, Collection<?> results) {
		return formatDone("Collection " + name + " par " + field, "obtenue", new Object[] {"#valeurs", values.size()}, new Object[] {"#" + name, results.size()});
	}
	
	String formatPairs(Object[] pairs) {
		StringBuilder builder = new StringBuilder();
		// Steps two at a time. A null array gives an empty string, and a trailing name without a
		// value is dropped, so {"a", 1, "b"} yields "a = 1".
		for(int index = 0; pairs != null && index + 1 < pairs.length; index += 2)
			builder.append(index == 0 ? "" : ", ").append(pairs[index]).append(" = ").append(pairs[index + 1]);
		return builder.toString();
	}
}
