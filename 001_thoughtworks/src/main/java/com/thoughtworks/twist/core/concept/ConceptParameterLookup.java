/*
 * Binds the parameter names a concept declares to the arguments that one call of that concept
 * supplies, matching them by position. valueFor turns a name into the caller's visible text, and
 * keyFor turns text back into a name. The instance subscribes to the enclosing lookup, and
 * lookupChanged relays that notice to its own listeners, so changes pass down through nested
 * concept calls.
 */
package com.thoughtworks.twist.core.concept;

import com.thoughtworks.twist.core.LookupChangeListener;
import com.thoughtworks.twist.core.LookupChangeListeners;
import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ExtractedListItem;

import java.util.HashMap;
import java.util.Map;

public final class ConceptParameterLookup extends DefaultParameterLookup implements LookupChangeListener {

    private static final long serialVersionUID = -6986503285627269915L;
    private final Map<String, Parameter> paramMap;
    private LookupChangeListeners listeners = new LookupChangeListeners();

    /**
     * The i-th argument gets the i-th declared name. Surplus arguments are dropped by the break,
     * and surplus names get no entry. A repeated name keeps the later argument.
     */
    public ConceptParameterLookup(ExtractedListItem listItem, ParameterLookup conceptLookup, ExtractedListItem conceptMetadata) {
        paramMap = new HashMap<String, Parameter>();
        int counter = 0;
        for (Parameter parameter : listItem.parameters()) {
            if (counter >= conceptMetadata.parameters().size()) {
                break;
            }
            String paramName = escape(conceptMetadata.parameterAt(counter));
            // A name made only of brackets gets a positional key, e.g. "<>" at index 1 becomes
            // "param1".
            if (paramName.equals("")) {
                paramName = "param" + counter;
            }
            paramMap.put(paramName, parameter);
            counter++;
        }

        conceptLookup.addChangeListener(this);
    }

    /**
     * Removes every angle bracket, e.g. "<user name>" becomes "user name".
     */
    public static String escape(String parameterAt) {
        parameterAt = parameterAt.replaceAll("<", "");
        parameterAt = parameterAt.replaceAll(">", "");
        return parameterAt;
    }

    @Override
    public String valueFor(String parameterName) {
        Parameter parameter = paramMap.get(parameterName);
        // An unmapped name comes back unchanged.
        if (parameter == null) {
            return parameterName;
        }
        return parameter.visibleText();
    }

    @Override
    public String keyFor(Object value) {
        // If two arguments share the same visible text, HashMap iteration order picks the key. The
        // method returns null when nothing matches.
        for (String key : paramMap.keySet()) {
            if (isParameterValueEqual(value, key)) {
                return key;
            }
        }
        return null;
    }

    private boolean isParameterValueEqual(Object value, String key) {
        if (value instanceof Parameter) {
            return paramMap.get(key).visibleText().equals(((Parameter) value).visibleText());
        } else {
            return paramMap.get(key).visibleText().equals(value);
        }
    }

    @Override
    public void addChangeListener(LookupChangeListener listener) {
        listeners.addLookupChangeListener(listener);
    }

    @Override
    public void removeChangeListener(LookupChangeListener listener) {
        listeners.removeLookupChangeListener(listener);
    }

    @Override
    public void lookupChanged() {
        listeners.fireLookupChanged();
    }
}
