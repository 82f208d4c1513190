/*
 * List binding for lists bound to a default fixture; it speaks Java, and the no-argument form uses
 * a JavaFixtureFactory.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.binding.java.JavaFixtureFactory;

public class NullListBinding extends ListBinding {
  private Language language;

  public NullListBinding(FixtureFactory fixtureFactory) {
    super(fixtureFactory);
  }

  public NullListBinding() {
    this(new JavaFixtureFactory());
  }

  public Language language() {
    // The field is never assigned in this class, so this returns Language.JAVA.
    return language == null ? Language.JAVA : language;
  }
}
