package com.thoughtworks.tide.core;

/**
 * A node of the scenario tree; every node knows the container that holds it.
 */
public interface Node {
    Container<? extends Node> getParent();

    /**
     * Container.add sets this when the node is added.
     */
    void setParent(Container<? extends Node> parent);
}
