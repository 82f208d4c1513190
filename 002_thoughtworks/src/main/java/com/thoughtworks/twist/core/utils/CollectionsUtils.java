/*
 * Applies a Transformer to each item and collects the results, in iteration order, into a new
 * ArrayList. An empty input gives an empty list.
 */
package com.thoughtworks.twist.core.utils;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionsUtils {

    public static <T, K> Collection<K> map(Collection<T> items, Transformer<T, K> transformer) {
        ArrayList<K> result = new ArrayList<K>();
        for (T t : items) {
            result.add(transformer.transform(t));
        }
        return result;
    }

    public interface Transformer<S, D> {
        D transform(S item);
    }
}
