/*
 * String list that gains a message only when the checked object is null.
 */
package ci.gouv.dgbf.extension.core;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {

	public void addIfNull(Object object, String message) {
		if(object == null)
			add(message);
	}
}
