package com.thoughtworks.twist.core.utils;

/**
 * Notified after any change to an observed list.
 */
public interface ListListener {

    void listChanged();

}
