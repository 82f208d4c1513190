/*
 * Chooses the binding for a scenario element. Tags and Preconditions get fixed bindings. Any other
 * element gets an implicit binding class name from its fixtures, and the subclass's createBinding
 * turns that name into an instance.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.List;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.Preconditions;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.Tags;
import com.thoughtworks.tide.core.binding.java.JavaListBinding;
import com.thoughtworks.tide.core.binding.java.JavaPreConditionBinding;
import com.thoughtworks.tide.core.binding.java.JavaRowBinding;
import com.thoughtworks.tide.core.binding.java.JavaTableBinding;

public abstract class DefaultBindingRepository implements BindingRepository {
  protected Binding validBinding(ScenarioElement<? extends Node> element) {
    // These two types are checked first, so they never reach the fixture-based lookup in
    // getImplicitBindingName.
    if(element instanceof Tags) {
      return new TagBinding();
    }
    if(element instanceof Preconditions) {
      return new JavaPreConditionBinding();
    }
    String implicitBindingName = getImplicitBindingName(element);
    return createBinding(implicitBindingName);
  }

  public Binding<ScenarioElement<? extends Node>> findBindingFor(ScenarioElement<? extends Node> element) {
    return validBinding(element);
  }

  public abstract Binding<ScenarioElement<? extends Node>> createBinding(String implicitBindingName);

  public String getImplicitBindingName(ScenarioElement<? extends Node> element) {
    FixtureContainer fixtureContainer = element.fixtureContainer();
    // An element with no fixtures falls through to the exception below.
    if (fixtureContainer.size() > 0) {
      Fixture first = fixtureContainer.first();
      // Checked before the plain List case, so a list whose only fixture is a default one gets
      // NullListBinding, not JavaListBinding.
      if (isDefaultFixtureLine(element, fixtureContainer)) {
        return NullListBinding.class.getName();
      } else if (element instanceof List) {
        return JavaListBinding.class.getName();
      } else if (element instanceof Table) {
        // Table rules: when the first fixture has no domain type the table uses JavaTableBinding,
        // otherwise JavaRowBinding.
        if(!first.hasDomainType()) {
          return JavaTableBinding.class.getName();
        }
        return JavaRowBinding.class.getName();
      }
    }
    // Reached for an element that is neither a List nor a Table, or that has no fixtures.
    throw new IllegalArgumentException("Cannot find Binding for " + element.getClass().getName() + " and " + fixtureContainer.getFixtures());
  }

  private boolean isDefaultFixtureLine(ScenarioElement<? extends Node> element, FixtureContainer fixtureContainer) {
    Fixture first = fixtureContainer.first();
    String firstFixture = first.fixtureClass().getFullText();
    // True only for a List with exactly one fixture whose text is "New Rules Table", "New
    // Workflow" or empty.
    if (!("New Rules Table".equals(firstFixture) || "New Workflow".equals(firstFixture) || "".equals(firstFixture)) ||
            !(element instanceof List) ||
            fixtureContainer.size() != 1) {
      return false;
    }
    return true;
  }
}
