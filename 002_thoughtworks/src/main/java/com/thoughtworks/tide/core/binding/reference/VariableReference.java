/*
 * Pairs a member reference with the literal text written for it. The name is that text, while
 * resolution and renaming are delegated to the member. A subclass supplies the type reference that
 * the text is converted to. Resolution failures are swallowed and reported as null.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.binding.Convertor;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.exception.ElementResolutionException;

public abstract class VariableReference<R extends MemberReference> extends AbstractElementReference {
    private String value;
    public R reference;

    public VariableReference(R reference, String value) {
        this.reference = reference;
        this.value = value;
    }

    public String getName() {
        return value;
    }

    public abstract <T> Reference getReference(ElementResolver<T> referenceResolver);

    public <T> Object value(ElementResolver<T> referenceResolver, Convertor convertor) {
        if (resolve(referenceResolver) == null)
            return null;

        // getReference must return a ClassReference here or this cast fails; a null type means no
        // conversion and a null result.
        ClassReference resolveType = (ClassReference) getReference(referenceResolver);
        if (resolveType == null)
            return null;

        return convertor.convert(value, resolveType.getName());
    }

    @Override
    public <T> T resolve(ElementResolver<T> elementResolver) {
        try {
            return reference.resolve(elementResolver);
        } catch (ElementResolutionException ignore) {
        }
        return null;
    }

    public void validate(ElementResolver<?> referenceResolver) {
        Object resolve = null;
        try {
            resolve = reference.resolve(referenceResolver);
        } catch (ElementResolutionException ignore) {
        }
        if (resolve != null)
            value(referenceResolver, reference.language.converter());
    }

    @Override
    public String newNameForRename(String newFixtureName, Language language) {
        return reference.newNameForRename(newFixtureName, language);
    }

}
