/*
 * Drives the driver core's SWT utility screens on a real display: SimpleInputDialog is opened
 * without blocking, filled in and closed by firing selection events at its buttons, and
 * ModalProgressIndicator runs a task while the test pumps the event loop until the task has run
 * and the indicator's shell is gone. Each test gets a fresh parent shell, disposed afterwards.
 */
package com.thoughtworks.twist.driver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.driver.core.utils.CustomRunnable;
import com.thoughtworks.twist.driver.core.utils.ModalProgressIndicator;
import com.thoughtworks.twist.driver.core.utils.SimpleInputDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Needs an X display (CI starts Xvfb); skipped without one. */
public class UtilityScreensTest {

  private Display display;
  private Shell parent;

  @Before
  public void openParent() {
    // Without DISPLAY the test is skipped and parent stays null, which is why closeParent checks
    // it.
    Assume.assumeTrue(System.getenv("DISPLAY") != null);
    display = Display.getDefault();
    parent = new Shell(display);
  }

  @After
  public void closeParent() {
    if (parent != null) {
      parent.dispose();
    }
  }

  /**
   * Depth-first search of the widget tree for the first control of the given type; when text is
   * given the match must also carry that text, read through a Button cast, so text is only passed
   * together with Button.
   */
  static <T extends Control> T find(Composite composite, Class<T> type, String text) {
    for (Control child : composite.getChildren()) {
      if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
        return type.cast(child);
      }
      if (child instanceof Composite) {
        T found = find((Composite) child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private SimpleInputDialog openDialog() {
    SimpleInputDialog dialog = new SimpleInputDialog(parent, "Name the step", "Text of the new step");
    // With blocking off, open returns at once, leaving the test free to type into the field and
    // press buttons itself.
    dialog.setBlockOnOpen(false);
    dialog.open();
    // The first Text found in the dialog is taken as its input field.
    find(dialog.getShell(), Text.class, null).setText("open the login page");
    return dialog;
  }

  @Test
  public void inputDialogKeepsTheTextEnteredWhenOkIsPressed() {
    SimpleInputDialog dialog = openDialog();
    // notifyListeners runs the Selection handlers directly, as a click would, without real input
    // events.
    find(dialog.getShell(), Button.class, "OK").notifyListeners(SWT.Selection, new Event());
    assertEquals("open the login page", dialog.getInputText());
  }

  @Test
  public void inputDialogCancelledGivesNoText() {
    SimpleInputDialog dialog = openDialog();
    find(dialog.getShell(), Button.class, "Cancel").notifyListeners(SWT.Selection, new Event());
    // Cancel leaves getInputText null even though text was typed.
    assertNull(dialog.getInputText());
  }

  @Test
  public void progressIndicatorClosesWhenTheTaskEnds() {
    final boolean[] ran = new boolean[1];
    new ModalProgressIndicator(parent).showWhile(new CustomRunnable() {
      public void run(ModalProgressIndicator progressIndicator) {
        progressIndicator.setStatus("Working on it");
        ran[0] = true;
      }
    });
    // Pumps the SWT event queue for up to 10 seconds until the task has run and every child shell
    // of parent has closed; readAndDispatch returns false on an empty queue, so sleep waits for
    // the next event instead of spinning.
    long end = System.currentTimeMillis() + 10000;
    while ((!ran[0] || parent.getShells().length > 0) && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    assertTrue(ran[0]);
    // No child shell left means the indicator closed itself once the task ended.
    assertEquals(0, parent.getShells().length);
  }
}
