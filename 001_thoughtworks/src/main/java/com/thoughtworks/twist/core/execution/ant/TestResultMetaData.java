/*
 * Declares an empty public class with no fields or methods.
 */
package com.thoughtworks.twist.core.execution.ant;

public class TestResultMetaData {
}
