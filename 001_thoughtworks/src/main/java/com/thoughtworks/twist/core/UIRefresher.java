/*
 * Callback for refreshing the UI, with NONE as an instance that does nothing.
 */
package com.thoughtworks.twist.core;

public interface UIRefresher {

    static UIRefresher NONE = new UIRefresher() {
        public void refreshUI() {
        }
    };

    void refreshUI();



}
