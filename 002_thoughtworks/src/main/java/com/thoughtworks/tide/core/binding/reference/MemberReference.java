package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.binding.Language;

/**
 * A field or method of a class, named in the scenario's language. Two member references are equal
 * when they are of the same kind and name the same member of the same class.
 */
public abstract class MemberReference extends AbstractElementReference {
    protected final ClassReference classReference;
    protected final String name;
    protected final Language language;

    public MemberReference(ClassReference classReference, String name, Language language) {
        this.classReference = classReference;
        this.name = name;
        this.language = language;
    }

    public ClassReference getClassElement() {
        return classReference;
    }

    public String getName() {
        return name;
    }

    /**
     * The type of the field, or the return type of the method.
     */
    public abstract <T> ClassReference getType(ElementResolver<T> resolver);

    /**
     * The scenario text that names this member after it is renamed to the given identifier.
     */
    public abstract String createChange(String newName, Content content);

    /**
     * Each says whether a table column, a list step or a table row may bind to this member.
     */
    public abstract boolean isValidTableBindingMember(ElementResolver<?> resolver);

    public abstract boolean isValidListBindingMember(ElementResolver<?> resolver);

    public abstract boolean isValidRowBindingMember(ElementResolver<?> resolver);

    @Override
    public int hashCode() {
        // Null-tolerant and matching equals. For example, class hash 7 and name hash 3 give
        // (31+7)*31+3 = 1181.
        int result = 31 + (classReference == null ? 0 : classReference.hashCode());
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Subclasses of different types never match. The language takes no part in equality.
        if (obj == null || getClass() != obj.getClass()) return false;
        MemberReference other = (MemberReference) obj;
        return (classReference == null ? other.classReference == null : classReference.equals(other.classReference))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public String toString() {
        return classReference + "." + name;
    }
}
