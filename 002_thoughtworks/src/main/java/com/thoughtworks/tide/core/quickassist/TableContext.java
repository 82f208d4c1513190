/*
 * Supplies quick-assist context for a Table scenario element. Fixtures come from the table's
 * fixture container. Child contexts wrap a table cell together with the binding language found for
 * the table.
 */
package com.thoughtworks.tide.core.quickassist;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.ScenarioElementChildContext;
import com.thoughtworks.tide.core.ScenarioElementContext;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableCellContext;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.java.JavaBindingRepository;

import java.util.List;

public class TableContext implements ScenarioElementContext<Table> {
    private final Table parent;

    public TableContext(Table parent) {
        this.parent = parent;
    }

    @Override
    public List<Fixture> getFixtures() {
        return parent.fixtureContainer().getFixtures();
    }

    @Override
    public ScenarioElementChildContext childContext(Content content) {
        // Unlike ListContext, the content itself is cast, so anything other than a TableCell fails
        // with ClassCastException.
        return new TableCellContext((TableCell) content, language());
    }

    @Override
    public Language language() {
        // A new JavaBindingRepository is built and queried on each call, once per child context
        // created.
        return new JavaBindingRepository().findBindingFor(parent).language();
    }
}
