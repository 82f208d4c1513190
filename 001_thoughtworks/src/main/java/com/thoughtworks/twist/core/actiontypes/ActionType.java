/*
 * Common contract for action descriptors: each reports a fixed string key through name().
 */
package com.thoughtworks.twist.core.actiontypes;

public interface ActionType {
    String name();
}
