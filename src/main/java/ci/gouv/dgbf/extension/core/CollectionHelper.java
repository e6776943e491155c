package ci.gouv.dgbf.extension.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionHelper {

	public boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
	
	/**
	 * Consecutive batches of at most size values, keyed by batch number in order.
	 */
	public <E> Map<Integer, List<E>> batch(List<E> list, int size) {
		Map<Integer, List<E>> batches = new LinkedHashMap<>();
		// size must be positive, or index never advances. Five values at size 2 give batches 0, 1,
		// 2 holding 2, 2 and 1; each is a subList view of list.
		for(int index = 0; index < list.size(); index += size)
			batches.put(index / size, list.subList(index, Math.min(index + size, list.size())));
		return batches;
	}
}
