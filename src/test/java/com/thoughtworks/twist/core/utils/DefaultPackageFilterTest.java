/*
 * Checks which fully qualified class names DefaultPackageFilter keeps: project classes stay, while
 * JUnit, junitx, the twist core's own packages and sun packages are dropped, and patterns passed
 * to the constructor must match the whole name.
 */
package com.thoughtworks.twist.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DefaultPackageFilterTest {

  @Test
  public void keepsProjectFixturesAndDropsLibraryAndOwnPackages() {
    DefaultPackageFilter filter = new DefaultPackageFilter();
    assertTrue(filter.shouldKeep("com.example.fixtures.LoginPage"));
    assertFalse(filter.shouldKeep("org.junit.Assert"));
    assertFalse(filter.shouldKeep("junitx.Foo"));
    assertFalse(filter.shouldKeep("com.thoughtworks.twist.core.Scenario"));
  }

  @Test
  public void dottedDefaultsMatchOnlyInsideThatPackage() {
    DefaultPackageFilter filter = new DefaultPackageFilter();
    // The "sun" default matches only with its dot, so "sun.misc.Unsafe" is dropped but
    // "sunrise.Fixture", which merely shares the letters, is kept.
    assertFalse(filter.shouldKeep("sun.misc.Unsafe"));
    assertTrue(filter.shouldKeep("sunrise.Fixture"));
  }

  @Test
  public void callerPatternsMatchWholeNamesAndBlankOnesAreIgnored() {
    // The empty second pattern drops nothing, and a caller pattern must match the entire name, so
    // "com\\.example" alone does not drop "com.example.Login".
    DefaultPackageFilter filter = new DefaultPackageFilter("com\\.example\\.generated.*", "");
    assertFalse(filter.shouldKeep("com.example.generated.Stub"));
    assertTrue(filter.shouldKeep("com.example.fixtures.Login"));
    assertTrue(new DefaultPackageFilter("com\\.example").shouldKeep("com.example.Login"));
  }
}
