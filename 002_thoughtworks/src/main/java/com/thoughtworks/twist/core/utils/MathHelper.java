/*
 * Finds the value that occurs most often in a collection of integers.
 */
package com.thoughtworks.twist.core.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MathHelper {

	private MathHelper() {
	}

	/**
	 * Counts occurrences per value in a map, then keeps the key with the highest count. On a tie,
	 * the winner is whichever entry the HashMap iterates first, and an empty input returns 0.
	 * Example: [3, 5, 5] gives 5.
	 */
	public static int calculateMedian(Collection<Integer> frequencies) {
		Map<Integer, Integer> medianMap = new HashMap<Integer, Integer>();
		for (Integer frequency : frequencies) {
			if (!medianMap.containsKey(frequency))
				medianMap.put(frequency, 1);
			int value = medianMap.remove(frequency);
			value++;
			medianMap.put(frequency, value);
		}
		Set<Map.Entry<Integer, Integer>> entries = medianMap.entrySet();
		int maximumFrequency = 0;
		int max = 0;
		for (Map.Entry<Integer, Integer> entry : entries) {
			if (entry.getValue() > max) {
				max = entry.getValue();
				maximumFrequency = entry.getKey();
			}
		}
		return maximumFrequency;
	}
}
