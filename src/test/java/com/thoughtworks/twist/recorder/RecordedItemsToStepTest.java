/*
 * Sends recording events through a Java serialization round trip and runs the copies against an
 * editor-side ServiceRegistry, as the session carries them. A RecordedItemCollection registered on
 * a DefaultEditorService built on that registry then generates the step's code. A second test
 * checks the imports the recorded items need.
 */
package com.thoughtworks.twist.recorder;

import static org.junit.Assert.assertEquals;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.language.java.Java;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.event.RecordingStartedLifeCycleEvent;
import com.thoughtworks.twist.messaging.service.editor.DefaultEditorService;
import com.thoughtworks.twist.recorder.core.RecordedEvent;
import com.thoughtworks.twist.recorder.core.RecordedItemCollection;
import com.thoughtworks.twist.recorder.core.ScriptLineModificationStrategy;
import com.thoughtworks.twist.recorder.core.WebdriverRecordedScript;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * C10: the items the remote side records while a step of a scenario file is recorded reach the
 * editor (serialized, as the session carries them) and are turned into that step's code.
 */
public class RecordedItemsToStepTest {

  /**
   * Shared by the editor under test and every received event, so events executed here reach the
   * editor's recording listeners.
   */
  private final ServiceRegistry editorSide = new DefaultServiceRegistry();

  /**
   * Only the deserialized copy is executed, so each event must be Serializable and must carry all
   * it needs in its fields.
   */
  private void receive(Event<?> event) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(event);
    ((Event<?>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).execute(editorSide);
  }

  @Test
  public void recordedItemsBecomeTheCodeOfTheStepWhereRecordingStartedWithItsValuesAsArguments() throws Exception {
    DefaultEditorService editor = new DefaultEditorService(editorSide);
    RecordedItemCollection recorded = new RecordedItemCollection();
    editor.addRecordingListener(recorded);
    Scenario scenario = new ScenarioParser().parse(new File("target/test-classes/remote/project/scenarios/tea.scn"));
    // Index 1 is the second list item of tea.scn, the Weigh "20" step.
    SimpleListItem step = scenario.collectLines(SimpleListItem.class).get(1);

    receive(new RecordingStartedLifeCycleEvent(ScriptLineModificationStrategy.NONE, step, 4));
    // The recorded value "20" equals the step's parameter, so the generated code refers to the
    // argument integer1 instead of the literal.
    receive(new RecordedEvent("type", "grams", "20"));
    receive(new WebdriverRecordedScript("browser.findElement(By.id(\"weigh\")).click()"));

    // the value 20 of the step is passed as the step method's argument
    assertEquals("browser.type(\"grams\", integer1.toString());\n"
        + "browser.findElement(By.id(\"weigh\")).click();\n", recorded.generateScript("browser", new Java()));
  }

  @Test
  public void theRecordedCodeNeedsTheImportsOfItsItemsEachOnceInTheirOrder() {
    RecordedItemCollection recorded = new RecordedItemCollection();
    recorded.record(new RecordedEvent("type", "grams", "20"));
    recorded.record(new WebdriverRecordedScript("browser.findElement(By.id(\"weigh\")).click()"));
    recorded.record(new WebdriverRecordedScript("browser.findElement(By.id(\"pay\")).click()"));
    // Both scripts use By, yet it is expected only once; RecordedEvent adds no import of its own
    // here.
    assertEquals(Arrays.asList("org.openqa.selenium.By"), recorded.getImports());
  }
}
