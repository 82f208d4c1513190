/*
 * Wraps a List so that each mutating call is forwarded to it and then reported to a single
 * ListListener, while reads pass straight through. set(List) swaps the wrapped list itself and
 * also notifies. Equality and hash code follow the wrapped list.
 */
package com.thoughtworks.twist.core.utils;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

public class ObservableListAdapter<T> extends AbstractList<T> {

	private List<T> list;
	/**
	 * A no-op default lets every mutator call the listener without a null check.
	 */
	private ListListener listener = () -> {};

	public ObservableListAdapter(List<T> list) {
		this.list = list;
	}

	/**
	 * Only one listener is held, and a new one replaces the old. Until one is added, mutations
	 * notify no one.
	 */
	public void addListListener(ListListener listener) {
		this.listener = listener;
	}

	public void removeListListener() {

	}

	/**
	 * Stores the given list object as the new backing list. Changes made directly on that object
	 * later bypass the listener.
	 */
	public void set(List<T> list) {
		this.list = list;
		listener.listChanged();
	}

	@Override
	public boolean add(T e) {
		// The listener fires after the delegate returns, even when nothing changed. If the
		// delegate throws, no notification is sent.
		boolean value = list.add(e);
		listener.listChanged();
		return value;
	}

	@Override
	public void add(int index, T element) {
		list.add(index, element);
		listener.listChanged();
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		boolean value = list.addAll(c);
		listener.listChanged();
		return value;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		boolean value = list.addAll(index, c);
		listener.listChanged();
		return value;
	}

	@Override
	public void clear() {
		list.clear();
		listener.listChanged();
	}

	@Override
	public boolean contains(Object o) {
		return list.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return list.containsAll(c);
	}

	/**
	 * Reads never notify. AbstractList's iterator reads through get and size, and its remove goes
	 * through remove(int), so that path notifies.
	 */
	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public int indexOf(Object o) {
		return list.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public int lastIndexOf(Object o) {
		return list.lastIndexOf(o);
	}

	@Override
	public boolean remove(Object o) {
		// Notifies even when o was absent and false is returned.
		boolean value = list.remove(o);
		listener.listChanged();
		return value;
	}

	@Override
	public T remove(int index) {
		T value = list.remove(index);
		listener.listChanged();
		return value;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean value = list.removeAll(c);
		listener.listChanged();
		return value;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean value = list.retainAll(c);
		listener.listChanged();
		return value;
	}

	@Override
	public T set(int index, T element) {
		T value = list.set(index, element);
		listener.listChanged();
		return value;
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Compares against the wrapped list, so the adapter equals a plain List holding the same
		// elements in the same order.
		if (obj == null || !(obj instanceof List)) {
			return false;
		}
		List other = (List) obj;
		return other.equals(list);
	}

	@Override
	public int hashCode() {
		return list.hashCode();
	}
}
