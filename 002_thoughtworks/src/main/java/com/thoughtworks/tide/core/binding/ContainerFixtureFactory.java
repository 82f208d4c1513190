/*
 * Turns fixtures into JavaInstance handles on beans taken from the held container, while a plain
 * object is wrapped directly without using the container.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.binding.java.JavaInstance;
import com.thoughtworks.tide.core.container.OldIOCContainer;

public class ContainerFixtureFactory implements FixtureFactory {
  private OldIOCContainer container;

  public ContainerFixtureFactory(OldIOCContainer container) {
    this.container = container;
  }

  public Instance instance(Object object) {
    return new JavaInstance(object);
  }

  public Instance instance(Fixture fixture) {
    return new JavaInstance(container.bean(fixture));
  }
}
