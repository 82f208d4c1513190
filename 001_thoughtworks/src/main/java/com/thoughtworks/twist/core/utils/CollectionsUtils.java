/*
 * Small static helpers for collections: mapping through a Transformer, a wrapper base class whose
 * equality and hash come from its subclass, sorting into a commons TreeBag, finding the list's own
 * equal element, and joining objects with a delimiter. The methods are independent and share no
 * state.
 */
package com.thoughtworks.twist.core.utils;

import com.thoughtworks.twist.core.fragments.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.bag.TreeBag;

public class CollectionsUtils {

    public static <T, K> Collection<K> map(Collection<T> items, Transformer<T, K> transformer) {
      List<K> result = new ArrayList<K>();
      for (T t : items) {
          result.add(transformer.transform(t));
      }
      return result;
  }

  public static abstract class Equality<T> {

    public abstract boolean equals1(T other);

    public abstract int hashCode1();

    public abstract T wrappedObject();

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        // The cast is unchecked, so comparing with an object that is not an Equality throws
        // ClassCastException; equality is decided on the other wrapper's wrapped object.
        return equals1(((Equality<T>) obj).wrappedObject());
    }
    
    @Override
    public int hashCode() {
        return hashCode1();
    }
}

  public interface Transformer<S, D> {

    D transform(S obj);
    
  }

  public static <T> TreeBag sort(final Iterable<T> tagsInWorkspace, Comparator<T> comparator) {
          TreeBag result = new TreeBag(comparator);
          for (Iterator<T> iterator = tagsInWorkspace.iterator(); iterator.hasNext();) {
              // Each element is cast to Tag, so the iterable must hold Tag objects whatever T is.
              Tag tag = (Tag) iterator.next();
              result.add(tag);
          }
          return result;
      }
  
  
  public static <T> T findInList(List<T> list, T entry) {
      T entryInList = null;
      // Returns the element stored in the list that equals entry, which may be a different
      // instance, or null when none does.
      int indexOfEntry = list.indexOf(entry);
      if (indexOfEntry >= 0) {
          entryInList = list.get(indexOfEntry) ;
      }
      return entryInList;
  }

  public static String join(Object[] array, String delimiter) {
      StringBuilder delimeterSeparatedString = new StringBuilder();
      for (Object entry : array) {
          delimeterSeparatedString.append(entry.toString()).append(delimiter);
      }

      // The builder is empty for an empty array; otherwise the trailing delimiter is cut off, e.g.
      // {a, b} with ", " builds "a, b, " and returns "a, b".
      if (org.apache.commons.lang.StringUtils.isEmpty(delimeterSeparatedString.toString())) {
          return "";
      }

      return delimeterSeparatedString.substring(0, delimeterSeparatedString.length() - delimiter.length());
  }
}
