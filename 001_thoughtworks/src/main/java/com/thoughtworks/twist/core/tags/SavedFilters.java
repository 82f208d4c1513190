/*
 * Loads named tag filter expressions once, at construction, from saved_filters.properties on the
 * context class path, and answers lookups from those Properties. A missing resource leaves no
 * filters, and a read failure becomes a RuntimeException.
 */
package com.thoughtworks.twist.core.tags;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SavedFilters {

    public static final String SAVED_FILTERS_META_FILE = "saved_filters.properties";
    private Properties properties;

    public SavedFilters() {
        try {
            InputStream savedFilterFileStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(SAVED_FILTERS_META_FILE);
            properties = new Properties();
            if (savedFilterFileStream != null)
                properties.load(savedFilterFileStream);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("saved filters properties not found", e);
        } catch (IOException e) {
            throw new RuntimeException("Error reading saved filters", e);
        }
    }

    public String getExpressionFor(String savedFilter) {
        // Returns null for a name absent from the file.
        return properties.getProperty(savedFilter);
    }

    public String[] availableFilters() {
        // Names come from a hash-based key set, so their order is not fixed.
        return properties.keySet().toArray(new String[0]);
    }

}
