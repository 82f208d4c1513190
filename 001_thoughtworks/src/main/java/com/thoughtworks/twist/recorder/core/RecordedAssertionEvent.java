/*
 * Records an assertion. The assert command's method call and arguments become an inner
 * RecordedEvent, which is rendered as an ordinary script line. That line is stripped of its last
 * character and handed to the command to wrap as an assertion. Executing the event records it with
 * the editor service, and it contributes no imports.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordedAssertionEvent extends AbstractEvent<EditorService>
    implements RecordedItem {
  private static final long serialVersionUID = -8829671616220383253L;
  RecordedItem item;
  private final AssertCommand assertCommand;

  public RecordedAssertionEvent(AssertCommand assertCommand) {
    super(EditorService.class);
    this.assertCommand = assertCommand;
    // A command whose methodCall is blank, such as AssertCommand.NONE, makes the RecordedEvent
    // constructor throw IllegalArgumentException here.
    this.item = new RecordedEvent(assertCommand.methodCall(),
        assertCommand.methodCallArguments().toArray(
            new String[0]));
  }

  public String toScript(String driverName, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] argumentProcessors, ListItem listItem) {
    String methodToAssert = item.toScript(driverName, language, existingConstants, argumentProcessors, listItem);
    String assertionLine = assertCommand.assertion(afterRemovingSemicolon(methodToAssert), language);

    return assertionLine;
  }


  /**
   * Drops the final character unconditionally, so "d.getTitle();" becomes "d.getTitle()"; an empty
   * line would throw StringIndexOutOfBoundsException.
   */
  private String afterRemovingSemicolon(String methodToAssert) {
    return methodToAssert.substring(0, methodToAssert.length() - 1);
  }

  @Override
  protected void execute(EditorService service) {
    service.record(this);
  }

  public List<String> getImports() {
    return new ArrayList<String>();
  }
}
