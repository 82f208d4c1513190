/*
 * An edit that applies itself through an AutoEditAction; SUPRESS only tells the action to suppress
 * the change.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.AutoEditAction;

public interface LineEdit {

    public static LineEdit SUPRESS = new LineEdit() {
        public void changeText(AutoEditAction action) {
            action.supress();
        }
    };

    public void changeText(AutoEditAction action);
}
