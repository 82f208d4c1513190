/*
 * Refers to a method by class, name and parameter list. It resolves through
 * ElementResolver.resolveMethod using only the parameter count and the case flag. Equality and
 * hashing add the parameter strings to MemberReference's, and the case flag plays no part in
 * either.
 */
package com.thoughtworks.twist.core.reference;

import com.thoughtworks.twist.core.execution.Language;

import java.util.Arrays;

public class MethodReference extends MemberReference {
    private static final int HASH_CODE = 31;
    private String[] parameters;
    private final boolean shouldIgnoreCase;

    public MethodReference(ClassReference classElement, String name, String[] parameters, Language language) {
        this(classElement, name, parameters, language, true);
    }

    public MethodReference (ClassReference classElement, String name, String[] parameters, Language language, boolean shouldIgnoreCase) {
        super(classElement, name, language);
        this.shouldIgnoreCase = shouldIgnoreCase;
        // A null array counts as zero parameters, so the count, resolution and hashCode never see
        // null.
        this.parameters = (parameters == null ? new String[0] : parameters);
    }

    public <T> T resolve(ElementResolver<T> resolver) {
        return resolver.resolveMethod(getClassElement().getName(), name, parameters.length, shouldIgnoreCase);
    }

    private int getNumberOfParameters() {
        return parameters.length;
    }

    private <T> ClassReference getType(ElementResolver<T> resolver) {
        return resolver.returnTypeOfMethod(getClassElement().getName(), getName(), getNumberOfParameters());
    }

    public void validate(ElementResolver<?> resolver) {
        // Catches any Exception here, not only resolution failures, before the method itself is
        // resolved.
        try {
            classReference.validate(resolver);
        } catch (Exception e) {
            // Class resolution failures are ignored; the method itself is resolved below
        }
        resolve(resolver);
    }

    @Override
    public boolean isValidTableBindingMember(ElementResolver<?> resolver) {
        // Only zero-argument methods with a non-void return qualify; the resolver is asked for the
        // return type only when the count is zero.
        if (getNumberOfParameters() == 0
            && ! language.isVoid(getType(resolver).getName())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        final int prime = HASH_CODE;
        int result = super.hashCode();
        result = prime * result + Arrays.hashCode(parameters);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MethodReference other = (MethodReference) obj;
        // The parameter strings are compared element by element, so two references that resolve to
        // the same method can still be unequal.
        if (!Arrays.equals(parameters, other.parameters)) {
            return false;
        }
        return true;
    }

}
