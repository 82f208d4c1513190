/*
 * A recorded item made of ready-written script lines rather than a method call with arguments.
 * Each line is rendered as driverName.line; with no argument processing or language formatting. It
 * records itself with the editor service when executed and needs no imports.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordedScript extends AbstractEvent<EditorService> implements RecordedItem {
	private static final long serialVersionUID = 3777880172654420338L;
    private String[] scriptLines;

    public RecordedScript(String scriptLine) {
        this(new String[]{scriptLine});
    }

    public RecordedScript(String ... scriptLines) {
        super(EditorService.class);
        setScriptLines(scriptLines);
    }

    protected final void setScriptLines(String ... scriptLines) {
        this.scriptLines = StringUtils.nullSafeCopy(scriptLines);
    }


    public String toScript(String driverName, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] argumentProcessors, ListItem listItem) {
        StringBuilder code = new StringBuilder();
        for (String line: scriptLines) {
            // Lines are joined with no separator: driver d with lines a() and b() gives
            // d.a();d.b();
            code.append(driverName).append('.').append(line).append(";");
        }
        return code.toString();
    }

    public void execute(EditorService service) {
        service.record(this);
    }

    public List<String> getImports() {
        return new ArrayList<String>();
    }
}
