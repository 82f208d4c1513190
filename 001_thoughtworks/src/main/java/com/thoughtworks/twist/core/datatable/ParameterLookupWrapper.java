/*
 * Keeps one stable ParameterLookup in front of a replaceable inner lookup, forwarding every lookup
 * call to it and re-broadcasting its change events. The wrapper registers itself as a listener on
 * whichever inner lookup it holds, so changes inside it reach the wrapper's own listeners through
 * lookupChanged. setLookup swaps the inner lookup and fires a change, so holders of the wrapper
 * keep one reference while the source underneath changes.
 */
package com.thoughtworks.twist.core.datatable;

import com.thoughtworks.twist.core.LookupChangeListener;
import com.thoughtworks.twist.core.LookupChangeListeners;

public final class ParameterLookupWrapper implements ParameterLookup, LookupChangeListener {

    private static final long serialVersionUID = 1L;

    private ParameterLookup actualLookup;

    private LookupChangeListeners listeners = new LookupChangeListeners();

    /**
     * Registers on the inner lookup at once, so actualLookup must not be null here.
     */
    public ParameterLookupWrapper(ParameterLookup actualLookup) {
        this.actualLookup = actualLookup;
        actualLookup.addChangeListener(this);
    }

    public String valueFor(String parameterName) {
        return actualLookup.valueFor(parameterName);
    }

    /**
     * Unhooks from the old lookup before hooking onto the new one, so events from a dropped lookup
     * no longer reach this wrapper. A null argument fails on addChangeListener.
     */
    public void setLookup(ParameterLookup lookup) {
        if (actualLookup != null) actualLookup.removeChangeListener(this);
        actualLookup = lookup;
        actualLookup.addChangeListener(this);
        // Listeners hear of the swap even when the new lookup is the same object as the old one.
        listeners.fireLookupChanged();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((actualLookup == null) ? 0 : actualLookup.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ParameterLookupWrapper other = (ParameterLookupWrapper) obj;
        if (actualLookup == null) {
            if (other.actualLookup != null) return false;
        } else if (!actualLookup.equals(other.actualLookup)) return false;
        return true;
    }

    public String keyFor(Object value) {
        return actualLookup.keyFor(value);
    }

    /**
     * Compares by identity with ParameterLookup.DEFAULT, not with equals, so a separately created
     * DefaultParameterLookup does not count as default.
     */
    public boolean isDefault() {
        if (actualLookup == ParameterLookup.DEFAULT) return true;
        return false;
    }

    /**
     * Fires a change itself, because DefaultParameterLookup does nothing with listeners when its
     * mode switches.
     */
    public void switchToReuse() {
        actualLookup.switchToReuse();
        this.lookupChanged();
    }

    public String operateOnMode(DefaultParameterLookup.ModeOperation modeOperation) {
        return actualLookup.operateOnMode(modeOperation);
    }

    public void switchToNormal() {
        actualLookup.switchToNormal();
        this.lookupChanged();
    }

    public String markupFor(String text) {
        return actualLookup.markupFor(text);
    }

    public void addChangeListener(LookupChangeListener listener) {
        listeners.addLookupChangeListener(listener);
    }

    public void removeChangeListener(LookupChangeListener listener) {
        listeners.removeLookupChangeListener(listener);
    }

    public void lookupChanged() {
        listeners.fireLookupChanged();
    }

}
