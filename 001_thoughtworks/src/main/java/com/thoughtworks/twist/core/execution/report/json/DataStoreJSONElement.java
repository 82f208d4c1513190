/*
 * Snapshots a scenario's data store as a list of two-item string lists, key then value, built once
 * in the constructor. Each key and value is rendered readably: null becomes N/A, arrays are
 * expanded recursively, and anything else goes through toString.
 */
package com.thoughtworks.twist.core.execution.report.json;

import com.thoughtworks.twist.core.execution.TwistDataStore;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Map;

public class DataStoreJSONElement implements JSONElement {
    
    private ArrayList<ArrayList<String>> keyValues;
    
    public DataStoreJSONElement(TwistDataStore dataStore) {
        keyValues = new ArrayList<ArrayList<String>>();
        // Entry order follows whatever order the store's entrySet iterates in.
        for (Map.Entry<Object, Object> entry : dataStore.entrySet()) {
            ArrayList<String> keyValue = new ArrayList<String>();
            keyValue.add(convertToHumanReadableFormat(entry.getKey()));
            keyValue.add(convertToHumanReadableFormat(entry.getValue()));
            keyValues.add(keyValue);
        }
    }

    private String convertToHumanReadableFormat(Object value) {
        if (value == null) {
            return "N/A";
        }
        if (!value.getClass().isArray()) {
            return value.toString();
        }
        return convertArrayToReadableFormat(value);
    }

    /**
     * Walks the array reflectively, so primitive arrays work as well. A null element leaves an
     * empty slot: {1, null, {2, 3}} becomes [1, , [2, 3]].
     */
    private String convertArrayToReadableFormat(Object value) {
        String output = "[";
        int arrayLength = Array.getLength(value);
        for(int i = 0; i< arrayLength ; i++) {
            Object element = Array.get(value, i);
            if (element != null) {
                if (element.getClass().isArray()) {
                    output += convertArrayToReadableFormat(element);
                } else {
                    output += element.toString();
                }
            }
            // The separator goes only between elements, never after the last one, so an empty
            // array gives [].
            if(i +1 < arrayLength) {
                output += ", ";
            }
        }
        output += "]";
        return output;
    }
    
    @Override
    public String getType() {
        return "data_store";
    }
    
    public ArrayList<ArrayList<String>> getkeyValues() {
        return keyValues;
    }



}
