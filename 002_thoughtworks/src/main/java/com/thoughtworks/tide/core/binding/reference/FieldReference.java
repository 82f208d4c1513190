/*
 * Refers to a named property of a class and resolves it as a field first, then, depending on its
 * property type, through the getter or setter methods the language names for it. The same
 * field-then-accessor order is used to find the property's type and to validate it, and it also
 * shapes how a new name is turned into the form a rename needs. FIELD only ever looks for the
 * field; the other two kinds fall back to accessors, and when that fallback fails the caller sees
 * the original field error.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.tide.core.exception.MultipleFixtureException;

public class FieldReference extends MemberReference {
    private final PropertyType propertyType;

    public enum PropertyType {
        FIELD, FIELD_OR_SETTER, FIELD_OR_GETTER
    }

    public FieldReference(ClassReference classElement, String name, PropertyType propertyType, Language language) {
        super(classElement, name, language);
        this.propertyType = propertyType;
    }

    public <T> T resolve(ElementResolver<T> resolver) {
        try {
            return resolver.resolveField(getClassElement().getName(), name);
        } catch (ElementResolutionException e) {
            try {
                String[] getterNames = language.getterNames(name);
                // Getter candidates are tried in the order getterNames returns them; a candidate
                // is skipped if its return type is null or void, or if it throws.
                if (propertyType == PropertyType.FIELD_OR_GETTER) {
                    for (String getter : getterNames) {
                        try {
                            ClassReference returnType = resolver.returnTypeOfMethod(getClassElement().getName(), getter, 0);
                            if (returnType != null && !language.isVoid(returnType.getName()))
                                return resolver.resolveMethod(getClassElement().getName(), getter, 0);
                        } catch (RuntimeException moveToNextGetter) {
                            //Move to next getter
                        }
                    }
                }

                if (propertyType == PropertyType.FIELD_OR_SETTER) {
                    // The setter is looked up with exactly one argument.
                    return resolver.resolveMethod(getClassElement().getName(), language.toIdentifier(language.setterName(getName())), 1);
                }
            } catch (RuntimeException subException) {
                //Ignore subException
            }
            // Reached when no accessor was found: every fallback failure is discarded and the
            // field lookup's exception is rethrown.
            throw e;
        }
    }

    public <T> ClassReference getType(ElementResolver<T> resolver) {
        try {
            return resolver.typeOfField(getClassElement().getName(), getName());
        } catch (ElementResolutionException e) {
            try {
                if (propertyType == PropertyType.FIELD_OR_GETTER) return getTypeForGetter(resolver);
                if (propertyType == PropertyType.FIELD_OR_SETTER) return getTypeForSetter(resolver);
            } catch (RuntimeException subException) {
                //Ignore subException
            }
            throw e;
        }
    }

    /**
     * Unlike resolve, this returns a getter's return type without a void check; if every candidate
     * throws, the last failure is rethrown.
     */
    public <T> ClassReference getTypeForGetter(ElementResolver<T> resolver) {
        String[] getterNames = language.getterNames(name);
        RuntimeException shouldBeThrown = null;
        for (String getter : getterNames) {
            try {
                return resolver.returnTypeOfMethod(getClassElement().getName(), getter, 0);
            } catch (RuntimeException ignore) {
                shouldBeThrown = ignore;
            }
        }

        throw shouldBeThrown;
    }

    public <T> ClassReference getTypeForSetter(ElementResolver<T> resolver) {
        // The setter's single parameter type is taken as the property type.
        return resolver.parameterTypesOfMethod(getClassElement().getName(), language.toIdentifier(language.setterName(name)), 1).get(0);
    }

    /**
     * Drops the getter or setter part the language recognises before converting back from an
     * identifier, so the change holds the bare property name.
     */
    public String createChange(String newFieldName, Content content) {
        if(propertyType == PropertyType.FIELD_OR_GETTER)
            newFieldName = language.identifierWithoutGetterPart(newFieldName);
        if(propertyType == PropertyType.FIELD_OR_SETTER)
            newFieldName = language.identifierWithoutSetterPart(newFieldName);
        return language.fromIdentifier(newFieldName);
    }

    /**
     * Class errors of the resolution kind are ignored so the member is still checked; a
     * MultipleFixtureException, such as InvalidFixtureReference throws, ends validation with no
     * member check.
     */
    public void validate(ElementResolver<?> resolver) {
        try {
            classReference.validate(resolver);
        } catch (ElementResolutionException cannotValidate) {
        }
        catch (MultipleFixtureException invalidFixture) {
            return;
        }
        resolve(resolver);
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    /**
     * Tables accept settable properties, rows accept readable ones and lists accept none; the
     * resolver is not consulted.
     */
    public boolean isValidTableBindingMember(ElementResolver<?> resolver){
        if(getPropertyType() == PropertyType.FIELD_OR_SETTER || getPropertyType() == PropertyType.FIELD) return true;
        return false;
    }
    
    public boolean isValidListBindingMember(ElementResolver<?> resolver){
        return false;
    }
    
    public boolean isValidRowBindingMember(ElementResolver<?> resolver){
        if(getPropertyType() == PropertyType.FIELD_OR_GETTER || getPropertyType() == PropertyType.FIELD) return true;
        return false;
    }

    @Override
    public String newNameForRename(String newName, Language language) {
        // For a getter, the new name is made a class identifier and the third getter name the
        // language offers for it is used; a setter takes the language's setter name. Either way
        // the result is made an identifier at the end, and a plain FIELD gets only that last step.
        if(propertyType == PropertyType.FIELD_OR_GETTER){
            String[] getterNames = language.getterNames(language.toClassIdentifier(newName));
            newName = getterNames[2];
        }
        if(propertyType == PropertyType.FIELD_OR_SETTER){
            newName = language.setterName(language.toClassIdentifier(newName));
        }
        return language.toIdentifier(newName);
    }
}
