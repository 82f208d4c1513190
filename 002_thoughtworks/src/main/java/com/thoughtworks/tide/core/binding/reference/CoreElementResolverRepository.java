/*
 * Picks a resolver from the language of the element's binding, found through a new
 * JavaBindingRepository on each call: no language gives null, Java gives a new
 * JavaReflectionElementResolver, and any other language throws IllegalArgumentException.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.binding.Binding;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.java.JavaBindingRepository;

public class CoreElementResolverRepository implements ElementResolverRepository {
    public ElementResolver<?> resolverFor(ScenarioElement<? extends Node> container) {
        Binding<ScenarioElement<? extends Node>> binding = new JavaBindingRepository().findBindingFor(container);
        Language language = binding.language();
        if(language == null) return null;
        if (language == Language.JAVA) return new JavaReflectionElementResolver();
        throw new IllegalArgumentException("Unsupported language: " + language.getName());
    }
}
