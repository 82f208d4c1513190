/*
 * One or more raw script lines recorded as an EditorService event. Each line is rendered as a
 * statement on the driver field.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

public class RecordedScript extends AbstractEvent<EditorService> implements RecordedItem {

    private static final long serialVersionUID = 3777880172654420338L;
    private final String[] scriptLines;

    public RecordedScript(String scriptLine) {
	this(new String[] { scriptLine });
    }

    public RecordedScript(String... scriptLines) {
	super(EditorService.class);
	this.scriptLines = scriptLines;

    }

    /**
     * The Language is not used, and lines are joined with no separator: field "d" with lines "a()"
     * and "b()" gives "d.a();d.b();".
     */
    public String to(String driverFieldName, Language language) {
	StringBuilder code = new StringBuilder();
	for (String line : scriptLines) {
	    code.append(driverFieldName).append('.').append(line).append(";");
	}
	return code.toString();
    }

    public void execute(EditorService service) {
	service.record(this);
    }
}
