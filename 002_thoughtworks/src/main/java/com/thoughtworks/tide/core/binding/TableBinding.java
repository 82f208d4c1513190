/*
 * Binds a table to fixture code. execute walks the table with an execution visitor, referenceFor
 * walks it with a reference finder, and validValuesFor proposes candidate cell texts. The fixture
 * factory given at construction is handed to every execution visitor, while language() comes from
 * subclasses. Subclasses change which class supplies header members, and which members count, by
 * overriding getClassName and isValidMember.
 */
package com.thoughtworks.tide.core.binding;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.MemberReference;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.binding.reference.TableReferenceFinder;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.tide.core.execution.ParameterValues;
import com.thoughtworks.tide.core.execution.TableExecutionVisitor;
import com.thoughtworks.tide.core.execution.TestListener;
import com.thoughtworks.tide.core.execution.ExecutionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TableBinding implements Binding<Table> {
    protected final FixtureFactory fixtureFactory;

    public TableBinding(FixtureFactory fixtureFactory) {
        this.fixtureFactory = fixtureFactory;
    }

    public void execute(Table table, TestListener listener, ParameterValues parameterValues,
                        ExecutionContext executionContext) {
        table.accept(new TableExecutionVisitor(listener, language(), fixtureFactory(), executionContext));
    }


    public FixtureFactory fixtureFactory() {
        return fixtureFactory;
    }

    public Reference referenceFor(Table table, Content content, ElementResolver<?> resolver) {
        TableReferenceFinder finder = new TableReferenceFinder(content, resolver, language());
        table.accept(finder);
        return finder.reference();
    }

    /**
     * There are two cases. If the content sits in the header row, the candidates are the valid
     * members of the first fixture's class, each rendered through createChange. Otherwise the
     * content is a body cell, and the candidates are the other distinct non-blank values already
     * in its column, ordered from most to least frequent.
     */
    public List<String> validValuesFor(Table element, ElementResolver<?> resolver, Content content) {
        List<String> result = new ArrayList<String>();
        if (element.getHeaderRow().equals(content.getParent())) {
            String className = getClassName(element.fixtureContainer().first());
            for (MemberReference member : resolver.membersOf(className)) {
                if (isValidMember(resolver, member)) {
                    result.add(member.createChange(member.getName(), content));
                }
            }
            return result;
        }
        // The column index is the content's position in its own row. The casts assume a body cell
        // is a TableCell inside a TableRow.
        int column = ((TableRow) content.getParent()).indexOf((TableCell) content);
        final Map<String, Integer> valuesToFrequency = new HashMap<String, Integer>();
        for (TableRow row : element) {
            if (element.getHeaderRow().equals(row))
                continue;
            try {
                // A row is skipped by the two catches below if its cell in this column does not
                // resolve to a valid reference. Only values from resolvable rows are counted.
                referenceFor(element, row.getChildAt(column), resolver).validate(resolver);
                String value = row.columnAt(column).trim();
                // Blank values and the text already in the cell being edited are left out.
                // Example: column values "a", "b", "a", " " with current text "b" give {a=2}.
                if (value.length() > 0 && !content.getText().equals(value)) {
                    if (!valuesToFrequency.containsKey(value)) {
                        valuesToFrequency.put(value, 1);
                    } else {
                        valuesToFrequency.put(value, valuesToFrequency.get(value) + 1);
                    }
                }
            } catch (ElementResolutionException e) {
                continue;
            } catch (IllegalArgumentException e) {
                continue;
            }
        }
        result.addAll(valuesToFrequency.keySet());
        // Sorts by descending count, so {x=3, y=1} yields [x, y]. The sort is stable, so values
        // with equal counts keep the HashMap's iteration order.
        Collections.sort(result, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return valuesToFrequency.get(o2) - valuesToFrequency.get(o1);
            }
        });
        return result;
    }

    protected boolean isValidMember(ElementResolver<?> resolver, MemberReference member) {
        return member.isValidTableBindingMember(resolver);
    }

    protected String getClassName(Fixture fixture) {
        return fixture.getSimpleClassName();
    }

}
