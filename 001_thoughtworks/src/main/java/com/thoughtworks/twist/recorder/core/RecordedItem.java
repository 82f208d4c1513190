/*
 * A recordable event for the editor service that can render itself as script text from a driver
 * name, language, existing constants, argument processors and list item, and report the imports
 * that text needs.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.List;
import java.util.Map;

public interface RecordedItem extends Event<EditorService> {
  String toScript(String driverName, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] processors, ListItem listItem);

  List<String> getImports();
}
