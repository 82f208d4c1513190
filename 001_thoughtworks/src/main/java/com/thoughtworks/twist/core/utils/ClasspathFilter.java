/*
 * Abstract filter that decides per resource name whether to keep it, and whose toString shows its
 * description.
 */
package com.thoughtworks.twist.core.utils;

public abstract class ClasspathFilter {
  abstract boolean shouldKeep(String resourceName);
  
  abstract String description();
  
  @Override
  public String toString() {
      return description();
  }
}
