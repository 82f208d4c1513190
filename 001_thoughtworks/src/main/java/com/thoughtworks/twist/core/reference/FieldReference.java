/*
 * Refers to a property that may be backed by a public field, a getter or a setter, and tries the
 * field first. The PropertyType set at construction decides which accessor fallbacks run once the
 * field lookup throws, and whether membersOfTable may offer the property. The Language supplies
 * accessor names and the void test.
 */
package com.thoughtworks.twist.core.reference;

import com.thoughtworks.twist.core.exception.ElementResolutionException;
import com.thoughtworks.twist.core.execution.Language;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FieldReference extends MemberReference {
    public enum PropertyType {
        FIELD, FIELD_OR_SETTER, FIELD_OR_GETTER
    }

    private static final Logger LOG = LoggerFactory.getLogger(FieldReference.class);

    private final PropertyType propertyType;

    public FieldReference(ClassReference classElement, String name, PropertyType type, Language language) {
        super(classElement, name, language);
        this.propertyType = type;
    }

    public <T> T resolve(ElementResolver<T> resolver) {
        // Fallbacks run only on ElementResolutionException; a null returned for the field, as the
        // reflection resolver gives for an unknown class, is passed straight back.
        try {
            return resolver.resolveField(getClassElement().getName(), name);
        } catch (ElementResolutionException e) {
            try {
                String[] getterNames = language.getterNames(name);

                if (propertyType == PropertyType.FIELD_OR_GETTER) {
                    // Each candidate is tried as a zero-argument method and accepted only with a
                    // non-void return; a throw moves on to the next name.
                    for (String getter : getterNames) {
                        try {
                                ClassReference returnType = resolver.returnTypeOfMethod(getClassElement().getName(), getter, 0);
                                if (returnType != null && !language.isVoid(returnType.getName())) {
                                    return resolver.resolveMethod(getClassElement().getName(), getter, 0);
                                }
                        } catch (RuntimeException ignore) {
                            // Try the next getter name
                            LOG.trace("Found exception while resolving field. Ignoring...", ignore);
                        }
                    }
                }

                if (propertyType == PropertyType.FIELD_OR_SETTER) {
                    return  resolver.resolveMethod(getClassElement().getName(), language.toIdentifier(language.setterName(getName())), 1);
                }
            } catch (RuntimeException ignore) {
                // Fall through and rethrow the original field resolution failure
                LOG.trace("Found exception while resolving element. Ignoring...", ignore);
            }

            // Every fallback miss or failure ends here, so callers get the original field error
            // rather than an accessor error.
            throw e;
        }
    }


    public void validate(ElementResolver<?> resolver) {
        try {
            classReference.validate(resolver);
        } catch (ElementResolutionException e) {
            // Class resolution failures are ignored; the member itself is resolved below
        }
        resolve(resolver);
    }

    @Override
    public boolean isValidTableBindingMember(ElementResolver<?> resolver) {
        // FIELD_OR_GETTER properties are left out; the resolver argument is not consulted.
        if (propertyType != PropertyType.FIELD_OR_SETTER && propertyType != PropertyType.FIELD) {
            return false;
        }
        return true;
    }

}
