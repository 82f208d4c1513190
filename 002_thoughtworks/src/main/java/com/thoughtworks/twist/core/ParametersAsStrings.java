/*
 * Transformer that maps each parameter to its value string.
 */
package com.thoughtworks.twist.core;

import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.utils.CollectionsUtils;

public class ParametersAsStrings implements CollectionsUtils.Transformer<Parameter, String> {
    public String transform(Parameter parameter) {
        return parameter.value();
    }
}
