/*
 * A single recorded driver call, made of a method name plus its raw string arguments, that turns
 * itself into one line of script. toScript wraps every argument as an unprocessed ArgumentAction
 * and passes the array through each ArgumentsProcessor in turn. It then renders each resulting
 * action to text and lets the Language build the line. Equality covers the method name and the
 * argument contents, and executing the event records it with the editor service.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.utils.StringUtils;
import com.thoughtworks.twist.messaging.event.AbstractEvent;
import com.thoughtworks.twist.messaging.service.editor.EditorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class RecordedEvent extends AbstractEvent<EditorService> implements RecordedItem {
  static final Logger LOG = Loggers.RECORDING;
  private static final long serialVersionUID = 3777880172654420338L;
  final String methodCall;
  private String[] arguments;

  public RecordedEvent(String methodCall, String... arguments) {
    super(EditorService.class);
    // The name is trimmed before the check, so a blank name such as "  " is rejected as well; an
    // empty arguments array is accepted.
    if (methodCall == null || "".equals(methodCall.trim())) {
      throw new IllegalArgumentException("Argument cannot be empty or null");
    }
    if (arguments == null) {
      throw new IllegalArgumentException("Argument 'arguments' cannot be null");
    }
    this.methodCall = methodCall;
    this.arguments = StringUtils.nullSafeCopy(arguments);
  }

  public String methodCall() {
    return this.methodCall;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    RecordedEvent other = (RecordedEvent) obj;
    if (!Arrays.equals(this.arguments, other.arguments))
      return false;
    if (this.methodCall == null) {
      if (other.methodCall != null)
        return false;
    }
    else if (!this.methodCall.equals(other.methodCall))
      return false;
    return true;
  }

  @Override
  public void execute(EditorService service) {
    service.record(this);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Arrays.hashCode(this.arguments);
    result = 31 * result + (this.methodCall == null ? 0 : this.methodCall.hashCode());
    return result;
  }

  /**
   * Processors run in array order, and each receives the previous one's output, so order matters.
   * With the field-reference strategy, parameter substitution runs first, and the field-reference
   * processor then reads the raw text again. An empty processor array leaves every argument
   * unquoted.
   */
  protected String[] processArguments(String[] aArguments, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] argumentProcessors, ListItem listItem) {
    ArgumentAction[] processedArgs = initializeArgumentActions(aArguments);
    for (int i = 0; i < argumentProcessors.length; i++) {
      processedArgs = argumentProcessors[i].process(methodCall(), processedArgs, language, existingConstants, listItem);
    }
    String[] processedArguments = assembleArguments(processedArgs);
    return processedArguments;
  }

  public String toScript(String driverName, Language language, Map<String, String> existingConstants, ArgumentsProcessor[] argumentProcessors, ListItem listItem) {
    LOG.debug("Before processing arguments.. methodName [{}], params[{}]", methodCall, Arrays.toString(arguments));
    String[] processedArguments = processArguments(arguments, language, existingConstants, argumentProcessors, listItem);
    LOG.debug("After processing arguments.. methodName [{}], params[{}]", methodCall, Arrays.toString(processedArguments));
    // The driver name, method and processed argument texts go to the Language, which decides the
    // syntax of the line.
    return language.generateLine(driverName, methodCall, processedArguments);
  }

  /**
   * Turns each action into its final text: a quote action on abc yields "abc", and a none action
   * yields abc. The output keeps the length and order of the processors' final array.
   */
  protected String[] assembleArguments(ArgumentAction[] processedArgs) {
    String[] args = new String[processedArgs.length];
    for (int i = 0; i < processedArgs.length; i++) {
      args[i] = processedArgs[i].processArgument();
    }
    return args;
  }

  /**
   * Starting point for processing: every argument is wrapped as none, so abc stays abc unless some
   * processor quotes or replaces it.
   */
  protected ArgumentAction[] initializeArgumentActions(String[] aArguments) {
    ArgumentAction[] arguments = new ArgumentAction[aArguments.length];
    for (int i = 0; i < arguments.length; i++) {
      arguments[i] = ArgumentAction.none(aArguments[i]);
    }
    return arguments;
  }


  public List<String> getImports() {
    return new ArrayList<String>();
  }
}
