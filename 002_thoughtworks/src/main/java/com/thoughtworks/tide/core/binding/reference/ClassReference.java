/*
 * Names a class by a string and resolves it through an ElementResolver. Validating means resolving
 * and discarding the result, so any exception the resolver throws is the failure signal. Equality
 * and hashing use only the name and the runtime class, and a rename maps the new name through the
 * language's class-identifier rule.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.binding.Language;

public class ClassReference extends AbstractElementReference {

    private static final int HASH_CODE = 31;
    protected String name;
    private String[] parameterizedTypeNames;

    public ClassReference(String name) {
        this(name, new String[0]);
    }

    public ClassReference(String name, String... parameterizedTypeNames) {
        // A null name fails at once, and the message uses the runtime subclass's simple name.
        checkName(name, getClass());
        this.name = name;
        this.parameterizedTypeNames = parameterizedTypeNames;
    }

    private static void checkName(String name, Class referenceClass) {
        if (name == null)
            throw new IllegalArgumentException("Cannot create a " + referenceClass.getSimpleName() + " with null name");
    }

    public String getName() {
        return name;
    }

    /**
     * Delegates to resolveInternal so subclasses can change the lookup while keeping this entry
     * point.
     */
    public <T extends Object> T resolve(ElementResolver<T> resolver) {
        return resolveInternal(resolver);
    }

    public void validate(ElementResolver<?> resolver) {
        resolve(resolver);
    }

    protected <T extends Object> T resolveInternal(ElementResolver<T> resolver) {
        return resolver.resolveClass(name);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For name "Foo" this gives 31 * 1 + "Foo".hashCode(); the parameterized type names are
        // left out, as they are in equals.
        result = HASH_CODE * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ClassReference other = (ClassReference) obj;
        return name.equals(other.name);
    }

    public String[] getParameterizedTypeNames() {
        return parameterizedTypeNames;
    }

    public String newNameForRename(String newName, Language language) {
        return language.toClassIdentifier(newName);
    }

    @Override
    public String toString() {
        return getName();
    }
}
