/*
 * Contract for turning parameter names into values, keys and markup, with a normal or reuse text
 * mode and listeners for changes.
 */
package com.thoughtworks.twist.core.datatable;

import com.thoughtworks.twist.core.LookupChangeListener;

import java.io.Serializable;

public interface ParameterLookup extends Serializable {

    /**
     * Shared default instance. ParameterLookupWrapper.isDefault compares against it by identity,
     * and its mode is shared by everyone who uses it.
     */
    public static ParameterLookup DEFAULT = new DefaultParameterLookup();

    String valueFor(String paramName);

    String keyFor(Object value);

    boolean equals(Object obj);

    int hashCode();

    void switchToReuse();

    String operateOnMode(DefaultParameterLookup.ModeOperation modeOperation);

    void switchToNormal();

    String markupFor(String paramName);

    void addChangeListener(LookupChangeListener listener);

	void removeChangeListener(LookupChangeListener listener);


}
