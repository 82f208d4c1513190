/*
 * Fragments that can invalidate a cache entry once one is registered.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.line.Cachable;

public interface InvalidatingFragment {
    void registerCachable(Cachable cachable);
}
