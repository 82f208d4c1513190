/*
 * Iterable source of parameter rows, each a ParameterValues, usable in for-each loops.
 */
package com.thoughtworks.tide.core.execution;

import java.util.Iterator;

public interface ParameterDataProvider extends Iterable<ParameterValues>{
    public Iterator<ParameterValues> iterator();
}
