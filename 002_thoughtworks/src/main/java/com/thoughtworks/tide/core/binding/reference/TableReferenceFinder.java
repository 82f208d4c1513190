/*
 * Finds the reference for one piece of content in a table scenario by visiting the scenario and
 * then its rows. visit(ScenarioElement) must run first: it builds fixture references, stores the
 * header row and a TableHeader built from it, and checks whether the content is a header cell. Row
 * visits use that stored header row to map a body cell to its column. Later matches overwrite
 * reference.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.TableCell;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.TableHeader;

public class TableReferenceFinder extends AbstractReferenceFinder<TableRow> {

    protected TableHeader header;
    protected TableRow headerRow;

    public TableReferenceFinder(Content content, ElementResolver<?> resolver, Language language) {
        super(content, resolver, language);
    }

    @Override
	public void visit(TableRow element) {
        // Only a cell target is handled here, and the header row is skipped because header cells
        // are resolved in visit(ScenarioElement).
        if (!(content instanceof TableCell) || (element == headerRow))
            return;

        TableCell cell = (TableCell) content;
        if (element.contains(cell)) {
            // The cell's index in its row picks the header cell of the same column, e.g. a row's
            // third cell maps to the third header cell.
            TableCell columnHeader = headerRow.getChildAt(element.indexOf(cell));
            MemberReference memberReference = getMemberReference(columnHeader);
            if (memberReference != null) {
                reference = new TableCellReference(memberReference, cell.getText());
            }
        }
    }

    public void visit(FixtureContainer config) {
        // Does nothing; fixture references are built in visit(ScenarioElement).
        return;
    }

    public void visit(ScenarioElement<TableRow> container) {
        FixtureContainer config = container.fixtureContainer();

        for (Fixture fixture : config.getFixtures()) {
            // Only the first fixture, compared by identity, gets a class reference; every other
            // fixture is recorded as invalid and becomes the result when its class content is the
            // target.
            if (fixture == config.first()) {
                createFixtureClassReference(config.first());
                continue;
            }

            InvalidFixtureReference invalidFixtureReference = new InvalidFixtureReference(fixture.fixtureClass().getText());
            if (fixture.fixtureClass().equals(content))
                reference = invalidFixtureReference;
            fixtureReferences.add(invalidFixtureReference);
        }

        headerRow = ((Table) container).getHeaderRow();
        header = new TableHeader(headerRow);
        MemberReference memberReference = getMemberReference(content);
        if (memberReference != null) {
            reference = memberReference;
        }
    }

    protected MemberReference getMemberReference(Content content) {
        // Checks run in order: an empty cell yields a NullMemberReference, even under a valid
        // column; a declared field name resolves as a field; an assertion-column header is turned
        // into a method name resolved against the header; anything else gives null.
        if ((content instanceof TableCell) && content.getText().length() == 0) {
            return new NullMemberReference(null, null);
        } else if (header.fields().contains(content.getText())) {
            return referenceResolver.resolveTableFieldReference(content);
        } else if (TableHeader.isAssertionColumn(content.getText())) {
            String name = TableHeader.assertionColumnToName(content.getText());
            return referenceResolver.resolveTableMethodReference(name, header);
        }
        return null;
    }

}
