package com.thoughtworks.twist.core.execution.report.json;

/**
 *
 *Interface representing all objects printed out in a JSON file
 */
public interface JSONElement  {
    /**
     * Type tag written with each element so readers can tell element kinds apart.
     */
    String getType();
}
