/*
 * A table binding for row fixtures. Execution uses a RowFixtureExecutionVisitor, and reference
 * lookup also draws on the list element just before the table. Header suggestions come from the
 * fixture's domain type rather than the fixture class, filtered by the row-binding member rules.
 */
package com.thoughtworks.tide.core.binding.java;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.List;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.MemberReference;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.binding.reference.RowReferenceFinder;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.RowFixtureExecutionVisitor;
import com.thoughtworks.tide.core.execution.TestListener;
import com.thoughtworks.tide.core.execution.ExecutionContext;

public class JavaRowBinding extends JavaTableBinding {
    public JavaRowBinding(FixtureFactory fixtureFactory) {
        super(fixtureFactory);
    }

    public JavaRowBinding() {
        super(new JavaFixtureFactory());
    }

    @Override
    public void execute(Table table, TestListener listener, ParameterValues parameterValues,
                        ExecutionContext executionContext) {
        table.accept(new RowFixtureExecutionVisitor(listener, language(), fixtureFactory(), executionContext));
    }

    /**
     * Assumes the table's parent is a Scenario and the element before the table is a List; the
     * casts throw ClassCastException if either has another type. The finder receives that list and
     * the table's fixture container along with the content.
     */
    @Override
    public Reference referenceFor(Table table, Content content, ElementResolver<?> resolver) {
        Scenario scenario = (Scenario) table.getParent();
        List list = (List) scenario.elementBefore(table);

        RowReferenceFinder finder = new RowReferenceFinder(content, resolver, table.fixtureContainer(), Language.JAVA, list);
        table.accept(finder);
        return finder.reference();

    }

    @Override
    protected boolean isValidMember(ElementResolver<?> resolver, MemberReference member) {
        return member.isValidRowBindingMember(resolver);
    }

    @Override
    protected String getClassName(Fixture fixture) {
        return fixture.getSimpleDomainTypeName();
    }
}
