package com.thoughtworks.tide.core.junit;

import com.thoughtworks.tide.core.container.OldIOCContainer;

/**
 * Tests that implement this receive the suite's shared container before they run.
 */
public interface NeedsContainer {

    /**
     * To reuse container/server instances between tests.
     */
    public abstract void setContainer(OldIOCContainer container);

}
