/*
 * Lets a line make the parameter at a column dynamic, or report the parameter at an offset.
 */
package com.thoughtworks.twist.core.line;

public interface ParameterizedLine {

    void swapWithDynamicParameter(int columnNumberOfParam, String paramName);

    String parameterAt(int actualOffset);

}
