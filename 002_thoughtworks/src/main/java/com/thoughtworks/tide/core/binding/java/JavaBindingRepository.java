/*
 * Creates bindings by class name and caches them in a static map, so all repository instances
 * share one binding object per name.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.binding.Binding;
import com.thoughtworks.tide.core.binding.BindingRepository;
import com.thoughtworks.tide.core.binding.Clazz;
import com.thoughtworks.tide.core.binding.DefaultBindingRepository;

import java.util.HashMap;
import java.util.Map;

public class JavaBindingRepository extends DefaultBindingRepository implements BindingRepository {
    private static Map<String, Binding> bindingsByName = new HashMap<String, Binding>();

    @Override
    public Binding createBinding(String bindingName) {
        if (bindingsByName.containsKey(bindingName)) return bindingsByName.get(bindingName);
        Binding<ScenarioElement<? extends Node>> binding = (Binding) Clazz.object(bindingName);
        bindingsByName.put(bindingName, binding);
        return binding;
    }
}
