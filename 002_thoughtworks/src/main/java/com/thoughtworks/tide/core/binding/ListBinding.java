/*
 * Base binding for List elements; subclasses supply language(). execute runs the list with a
 * ListExecutionVisitor, and referenceFor sends a ListReferenceFinder over the list and returns
 * what it found. validValuesFor gathers the members of each fixture's class through the resolver,
 * keeps those valid for list binding and turns each into its change text.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.List;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.ListReferenceFinder;
import com.thoughtworks.tide.core.binding.reference.MemberReference;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.execution.ListExecutionVisitor;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.TestListener;
import com.thoughtworks.tide.core.execution.ExecutionContext;

import java.util.ArrayList;

public abstract class ListBinding implements Binding<List> {
  protected FixtureFactory fixtureFactory;

  public ListBinding(FixtureFactory fixtureFactory) {
    this.fixtureFactory = fixtureFactory;
  }

  public void execute(List list, TestListener listener, ParameterValues parameterValues, ExecutionContext context) {
    // The visitor gets language() and fixtureFactory() through the methods, so a subclass override
    // of either is used during execution.
    list.accept(new ListExecutionVisitor(listener, language(), fixtureFactory(), parameterValues, context));
  }

  public FixtureFactory fixtureFactory() {
    return fixtureFactory;
  }

  public Reference referenceFor(List list, Content content, ElementResolver<?> domainResolver) {
    ListReferenceFinder finder = new ListReferenceFinder(content, domainResolver, language());
    list.accept(finder);
    // Read only after accept has walked the whole list.
    return finder.reference();
  }

  public java.util.List<String> validValuesFor(List element, ElementResolver<?> domainResolver, Content innerContent) {
    java.util.List<String> result = new ArrayList<String>();
    java.util.List<MemberReference> members = new ArrayList<MemberReference>();
    // Members from all fixtures are gathered before filtering, and duplicates across fixtures are
    // not removed.
    for (Fixture fixture : element.fixtureContainer().getFixtures()) {
      String aClass = fixture.getSimpleClassName();
      members.addAll(domainResolver.membersOf(aClass));
    }
    for (MemberReference member : members) {
      if (member.isValidListBindingMember(domainResolver))
        result.add(member.createChange(member.getName(), innerContent));
    }
    return result;
  }
}
