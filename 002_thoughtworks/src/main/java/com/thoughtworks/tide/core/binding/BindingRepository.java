/*
 * Looks up the binding for a scenario element and names the binding class that element implies.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.ScenarioElement;

public interface BindingRepository {
  Binding<ScenarioElement<? extends Node>> findBindingFor(ScenarioElement<? extends Node> element);

  String getImplicitBindingName(ScenarioElement<? extends Node> element);
}
