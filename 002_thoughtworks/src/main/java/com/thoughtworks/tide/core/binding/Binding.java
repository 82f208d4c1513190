/*
 * Contract for a binding that runs one kind of scenario element, finds the reference for some
 * content inside it and lists the values valid there. Each binding also supplies the Language and
 * FixtureFactory it works with.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.TestListener;
import com.thoughtworks.tide.core.execution.ExecutionContext;

import java.util.List;

public interface Binding<T extends ScenarioElement> {
  String TAGS_TEXT = "Tags: ";
  /**
   * The same text DefaultBindingRepository compares against when it picks NullListBinding for a
   * lone default fixture.
   */
  String DEFAULT_FIXTURE_TEXT = "New Workflow";
  String DEFAULT_TABLE_FIXTURE_TEXT = "New Rules Table";
  void execute(T element, TestListener listener, ParameterValues parameterValues, ExecutionContext context);
  Reference referenceFor(T list, Content content, ElementResolver<?> domainResolver);
  List<String> validValuesFor(T list, ElementResolver<?> domainResolver, Content innerContent);
  Language language();
  FixtureFactory fixtureFactory();
}
