/*
 * Names a class by its full name and leaves the lookup to an ElementResolver. resolve and validate
 * both go through resolveInternal, which subclasses override, so a failure from the resolver is
 * what marks an unknown class. Equality and hashing depend only on the name and the exact runtime
 * class.
 */
package com.thoughtworks.twist.core.reference;

public class ClassReference implements Reference {

    /**
     * The only instance with a null name; it is built through the private constructor, so it skips
     * checkName.
     */
    public static final ClassReference NONE = new ClassReference();

    private static final int HASH_CODE = 31;
    protected String name;

    private ClassReference() {
        this.name = null;
    }

    public ClassReference(String name) {
        this(name, new String[0]);
    }

    public ClassReference(String name, String... parameterizedTypeNames) {
        checkName(name, getClass());
        this.name = name;
    }

    private static <T> void checkName(String name, final Class<T> referenceClass) {
        if (name == null) {
            throw new IllegalArgumentException("Cannot create a "
                    + referenceClass.getSimpleName() + "with null name");
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public <T> T resolve(ElementResolver<T> resolver) {
        return resolveInternal(resolver);
    }

    @Override
    public void validate(ElementResolver<?> resolver) {
        resolve(resolver);
    }

    /**
     * Subclasses override this: PreconditionClassReference stops here for an empty name, and
     * resolve and validate both pick that up.
     */
    protected <T> T resolveInternal(ElementResolver<T> resolver) {
        return resolver.resolveClass(name);
    }

    @Override
    public int hashCode() {
        final int prime = HASH_CODE;
        int result = 1;
        // Gives 31 + name.hashCode(), or 31 for NONE; equal references share a hash because both
        // methods look only at the name.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Classes are compared exactly, so a subclass reference is not equal to a plain
        // ClassReference of the same name.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ClassReference other = (ClassReference) obj;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Keeps the part after the last dot, e.g. "java.util.List" gives "List"; a name without a dot
     * is returned as is.
     */
    public String toSimpleName() {
        if (name.contains(".")) {
            return name.substring(name.lastIndexOf('.') + 1);
        } else {
            return name;
        }
    }
}
