/*
 * Supplies quick-assist context for a List scenario element. Fixtures come from the list's fixture
 * container. Child contexts wrap the ListItem that owns a piece of content, together with the
 * binding language found for the list.
 */
package com.thoughtworks.tide.core.quickassist;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.List;
import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.ListItemContext;
import com.thoughtworks.tide.core.ScenarioElementChildContext;
import com.thoughtworks.tide.core.ScenarioElementContext;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.java.JavaBindingRepository;

public class ListContext implements ScenarioElementContext<List> {
    private final List parent;

    public ListContext(List parent) {
        this.parent = parent;
    }

    @Override
    public java.util.List<Fixture> getFixtures() {
        return parent.fixtureContainer().getFixtures();
    }

    @Override
    public ScenarioElementChildContext childContext(Content content) {
        // The content's parent, not the content itself, is cast to ListItem, so content whose
        // parent is not a ListItem fails with ClassCastException.
        ListItem listItem = (ListItem) content.getParent();
        return new ListItemContext(listItem, language());
    }

    @Override
    public Language language() {
        // A new JavaBindingRepository is built and queried on every call, so each childContext
        // call repeats the binding lookup.
        return new JavaBindingRepository().findBindingFor(parent).language();
    }
}
