/*
 * Returns the smallest value in a list; an empty list throws from get(0).
 */
package com.thoughtworks.twist.core.utils;

import java.util.List;

public class MathUtils {
	public static int min(List<Integer> lastIndices) {
		int min = lastIndices.get(0);
		for (Integer integer : lastIndices) {
			if (integer < min) {
				min = integer;
			}
		}
		return min;
	}
}
