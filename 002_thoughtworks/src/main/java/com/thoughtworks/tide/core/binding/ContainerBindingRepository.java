/*
 * Builds bindings by class name through reflection, passing every binding the one
 * ContainerFixtureFactory built around the given container.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.container.OldIOCContainer;

public class ContainerBindingRepository extends DefaultBindingRepository {
  private ContainerFixtureFactory fixtureFactory;

  public ContainerBindingRepository(OldIOCContainer container) {
    fixtureFactory = new ContainerFixtureFactory(container);
  }

  @Override
  public Binding createBinding(String implicitBindingName){
    try {
      Class<?> aClass = Clazz.loadClass(implicitBindingName);
      // The binding class needs a public constructor taking a FixtureFactory; any failure, such as
      // a missing class or constructor, is rethrown as a RuntimeException.
      return (Binding) aClass.getConstructor(FixtureFactory.class).newInstance(fixtureFactory);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
