package com.thoughtworks.tide.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A node holding an ordered list of child nodes; adding a child makes this container its parent.
 */
public class Container<T extends Node> implements Node, Iterable<T> {
    protected java.util.List<T> children = new ArrayList<T>();
    private Container<? extends Node> parent;

    public void add(T node) {
        // The parent is set on add but not cleared by remove, so a removed node still points here.
        node.setParent(this);
        children.add(node);
    }

    public void remove(T node) {
        children.remove(node);
    }

    public int size() {
        return children.size();
    }

    public T first() {
        // first and last throw IndexOutOfBoundsException on an empty container.
        return children.get(0);
    }

    public T last() {
        return children.get(children.size() - 1);
    }

    public T getChildAt(int index) {
        return children.get(index);
    }

    public int indexOf(T node) {
        return children.indexOf(node);
    }

    public boolean contains(Node node) {
        // Uses equals, so for Content another object with the same text and place also matches.
        return children.contains(node);
    }

    public Iterator<T> iterator() {
        return children.iterator();
    }

    public Container<? extends Node> getParent() {
        return parent;
    }

    public void setParent(Container<? extends Node> parent) {
        this.parent = parent;
    }

    /**
     * Walks up from the node's parent and returns the first ancestor of the given type, or null.
     */
    public static Node findParent(Node node, Class<?> type) {
        // Starts at the parent, so the node itself never matches even if it has the type.
        for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if (type.isInstance(parent)) return parent;
        }
        return null;
    }

    public String toString() {
        return children.toString();
    }
}
