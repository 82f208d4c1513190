package com.thoughtworks.twist.language.common;

import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.java.Convertor;
import com.thoughtworks.twist.core.reference.JavaReflectionElementResolver;

import ognl.DefaultTypeConverter;
import ognl.Ognl;

/**
 * DefaultConvertor.java <br>
 * -----------------------------------------------------------------------------------
 * -----------------<br>
 * This class serves as an implementation of the default conversion class. This
 * behavior should be seen as a behavior that should exist for all languages,
 * and thus should be seen as a default implementation.
 */
public class DefaultConvertor implements Convertor {

    /** {@inheritDoc} */
    public <T> T convert(String value, Class<T> type) {
        // Boolean is handled on its own so that only the words true and false, in any case, are
        // accepted; any other value is refused.
        if (type.equals(Boolean.class)) {
            return (T) handleBoolean(value);
        } else {
            return (T) new DefaultTypeConverter().convertValue(Ognl.createDefaultContext(this),
                    value, type);
        }
    }

    // Needed because 'true' and 'TRUE' should be converted to true of the
    // boolean type.
    private Boolean handleBoolean(String value) {
        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("Invalid value for Boolean type");
        }
        // equalsIgnoreCase has already passed, so lowercasing yields exactly "true" or "false".
        return Boolean.valueOf(value.toLowerCase());
    }

    /** {@inheritDoc} */
    public Object convert(String value, String type) {
        try {
            Class<?> aClass = new JavaReflectionElementResolver().resolveClass(type);
            return convert(value, aClass);
        } catch (ElementResolutionException e) {
            return value;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Value [" + value + "] cannot be converted to type ["
                    + type + "]");
        }
    }
}
