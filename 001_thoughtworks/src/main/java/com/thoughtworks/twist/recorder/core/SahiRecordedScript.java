/*
 * Holds recorded script lines and, as an event for the editor service, turns them into code text.
 * toScript rewrites each line's "browser." calls onto the given driver field, parses the line's
 * parameters, passes them through every ArgumentsProcessor in turn, and puts the resulting text
 * back in place of each quoted argument. execute hands the event itself to the service's record
 * method. The lines are kept as a copy made by setScriptLines.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.parser.SimpleListItemParser;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An event to send to the EditorService to record a method
 * 
 */
public class SahiRecordedScript extends AbstractEvent<EditorService> implements RecordedItem {
   private static final long serialVersionUID = -3996284489039901552L;
   private String[] scriptLines;

   public SahiRecordedScript(String... scriptLines) {
      super(EditorService.class);
      setScriptLines(scriptLines);
   }

   protected final void setScriptLines(String... scriptLines) {
      this.scriptLines = StringUtils.nullSafeCopy(scriptLines);
   }

   public String toScript(String driverFieldName, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] processors,
         ListItem listItem) {
      StringBuilder result = new StringBuilder();
      for (String line : this.scriptLines) {
         // The dot is escaped, so only the literal text "browser." matches; for example, with
         // field "driver", "browser.click(x)" becomes "driver.click(x)".
         String recordedScript = line.replaceAll("browser\\.", driverFieldName + ".");
         // Parameters are parsed from the original line, not the rewritten one, so the driver
         // field name never shows up as an argument.
         recordedScript = processArguments(arguments(line), language, existingConstants, processors, recordedScript, listItem);
         // Every line gets a trailing semicolon and lines are joined with no separator; no lines
         // gives an empty string.
         result.append(recordedScript).append(";");
      }
      return result.toString();
   }

   private String[] arguments(String methodArgs) {
      return new SimpleListItemParser().parseSimpleListItem(methodArgs).collectText(Parameter.class).toArray(new String[0]);
   }

   protected String processArguments(String[] aArguments, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] processors,
         String recordedScript, ListItem listItem) {
      // Each argument starts as a QuoteArgument, and each processor receives the previous
      // processor's output, so the order of processors matters.
      ArgumentAction[] processedArgs = initializeArgumentActions(aArguments);
      for (int i = 0; i < processors.length; i++) {
         processedArgs = processors[i].process(listItem.toMethodNameIn(language), processedArgs, language, existingConstants, listItem);
      }

      int i = 0;
      for (ArgumentAction argument : processedArgs) {
         // Matches the argument wrapped in double quotes and replaces all such occurrences; for
         // example, argument user replaces "user" with the text from processArgument().
         recordedScript = recordedScript.replace("\"" + aArguments[i] + "\"", argument.processArgument());
         i = i + 1;
      }
      return recordedScript;
   }

   protected ArgumentAction[] initializeArgumentActions(String[] arguments) {
      ArgumentAction[] argumentActions = new ArgumentAction[arguments.length];
      for (int i = 0; i < argumentActions.length; i++) {
         argumentActions[i] = new ArgumentAction.QuoteArgument(arguments[i]);
      }
      return argumentActions;
   }

   public void execute(EditorService service) {
      service.record(this);
   }

   /**
    * Returns a new empty list on each call; subclasses add the imports their generated code needs.
    */
   public List<String> getImports() {
      return new ArrayList<String>();
   }
}
