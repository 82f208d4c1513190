package com.thoughtworks.twist.core.reference;

import com.thoughtworks.twist.core.execution.Language;

/**
 * A field or method of a class, named in the terms of a language. Two members are equal when they
 * are of the same kind, in the same class and of the same name.
 */
public abstract class MemberReference implements Reference {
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
     * Whether a table column can be bound to this member.
     */
    public abstract boolean isValidTableBindingMember(ElementResolver<?> resolver);

    @Override
    public int hashCode() {
        // Uses class and name only, matching equals. Both must be non-null. For example, class
        // hash 7 and name hash 3 give 31*7+3 = 220.
        return 31 * classReference.hashCode() + name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Subclasses of different types never match, even with the same class and name. The
        // language plays no part in equality.
        if (obj == null || getClass() != obj.getClass()) return false;
        MemberReference other = (MemberReference) obj;
        return classReference.equals(other.classReference) && name.equals(other.name);
    }

    @Override
    public String toString() {
        return classReference + "." + name;
    }
}
