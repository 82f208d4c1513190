/*
 * Runs each data row of a table as a separate use of the fixture found first in the table's
 * fixture container. For every row after the header, a new instance is created and started. Its
 * fields are set from the row's cells, and each assertion column is checked by invoking the
 * matching method and comparing the result with the cell. The instance is stopped even when a step
 * throws. Outcomes go to the TestListener as a pass, a Failure or an exception. Rows run through
 * the ExecutionContext, which receives a Runnable per row.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioElementVisitor;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.TableRow;
import com.thoughtworks.tide.core.binding.FixtureFactory;
import com.thoughtworks.tide.core.binding.Instance;
import com.thoughtworks.tide.core.binding.InvocationResult;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.TableHeader;

public class TableExecutionVisitor implements ScenarioElementVisitor<TableRow> {

    protected TestListener listener;
    /**
     * 0 means the next row is the header; it advances for every row, including rows that threw.
     */
    public int rowIndex = 0;
    public TableHeader header;
    public Fixture fixture;
    protected final Language language;
    protected final FixtureFactory fixtureFactory;
    private final ExecutionContext executionContext;

    public TableExecutionVisitor(TestListener listener, Language language,
                                 FixtureFactory fixtureFactory, ExecutionContext executionContext) {
        this.listener = listener;
        this.language = language;
        this.fixtureFactory = fixtureFactory;
        this.executionContext = executionContext;
    }

    public void visit(ScenarioElement<TableRow> container) {
        this.fixture = container.fixtureContainer().first();
        // The header must be read before any data row runs, since execute() relies on it.
        this.header = getTableHeader((Table) container);
    }

    /**
     * Public, so subclasses can build the header differently.
     */
    public TableHeader getTableHeader(Table table) {
        return new TableHeader(table.getHeaderRow());
    }


    public void visit(TableRow row) {
        executionContext.run(row, runnable(row));
    }


    private Runnable runnable(final TableRow row) {
        return new Runnable() {
            public void run() {
                execute(row);
            }
        };
    }

    private void execute(TableRow row) {
       if (!isHeader()) {
            Instance instance = null;
            try {
                // Thrown errors are reported at the line of the row's first cell, not at the cell
                // that failed.
                instance = fixtureFactory.instance(fixture);
                instance.start();
                setFields(row, header, instance);
                for (String assertionColumn : header.assertionColumns()) {
                    assertColumn(row, assertionColumn, instance);
                }
            } catch (Exception e) {
                listener.exception(e, "", row.first().getLine());
            } finally {
                // Null when instance() threw, in which case nothing was started and there is
                // nothing to stop.
                if (instance != null) {
                    instance.stop();
                }
            }
        }
        rowIndex++;
    }

    private void assertColumn(TableRow row, String assertionColumn, Instance instance) {
        int indexOfAssertionColumn = header.indexOfAssertionColumn(assertionColumn);
        Object expectedValue = row.columnAt(indexOfAssertionColumn);
        InvocationResult invocationResult = instance.checkInvocation(expectedValue,
            language.toIdentifier(assertionColumn), language.converter(), listener);
        // Three outcomes. An assertion failure is reported as a Failure at the row's first line,
        // with the column name as the method. An invocation exception is reported at the assertion
        // cell's own line and column. Anything else counts as a pass.
        if (invocationResult.isAssertionFailure()) {
            Failure failure = new Failure(invocationResult.assertionFailureMessage(), instance.name(),
                    assertionColumn, row, invocationResult.exception(), header.indexOfAssertionColumn(assertionColumn));
            listener.fail(failure, assertionColumn, row.first().getLine());
        } else if (invocationResult.isException()) {
            listener.exception(invocationResult.exception(), "", row.getChildAt(indexOfAssertionColumn).getLine(),
                    header.indexOfAssertionColumn(assertionColumn));
        } else {
            listener.pass();
        }
    }

    private boolean isHeader() {
        if (rowIndex == 0)
            return true;
        return false;
    }

    private void setFields(TableRow row, TableHeader tableHeader, Instance instance) {
        for (String header : tableHeader.fields()) {
            // Columns with a blank header name are not set on the fixture.
            if (emptyField(header)) {
                continue;
            }
            instance.setField(language.toIdentifier(header), row.columnAt(tableHeader.indexOfAssertionColumn(header)),
                    null);
        }
    }

    private boolean emptyField(String header) {
       return header.equals("");
    }

    public void visit(Content content) {
    }

    public void visit(FixtureContainer config) {
    }
}
