/*
 * Builds the Sahi option page in a shell, drives its browser combo and location field as a user
 * would, persists the choices into SahiDriverOptions, and checks that the properties written from
 * them parse back and supply every ${...} placeholder in the options' bean XML.
 * PluginRegistry.markTest runs before the page is made, and the test is skipped without a display.
 */
package com.thoughtworks.twist.driver.sahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.eclipse.core.editor.PluginRegistry;

import java.io.StringReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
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

/** The Sahi option page, what it persists, and the project files made of it. Needs an X display. */
public class SahiDriverOptionsCompositeTest {

  private Shell shell;

  @Before
  public void openShell() {
    Assume.assumeTrue(System.getenv("DISPLAY") != null);
    PluginRegistry.markTest();
    shell = new Shell(Display.getDefault());
    shell.setLayout(new GridLayout(1, true));
  }

  @After
  public void closeShell() {
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * Depth-first search returning the first control of the type; the test takes the first Combo and
   * the first Text as the browser list and the location field.
   */
  private static <T extends Control> T find(Composite composite, Class<T> type) {
    for (Control child : composite.getChildren()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      T found = child instanceof Composite ? find((Composite) child, type) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * select alone does not fire listeners in SWT, so a Selection event is sent by hand to let the
   * page react as to a user's pick.
   */
  private static void choose(Combo browser, String name) {
    browser.select(browser.indexOf(name));
    browser.notifyListeners(SWT.Selection, new Event());
  }

  @Test
  public void chosenBrowserIsPersistedAndEveryPlaceholderOfTheBeanXmlHasItsProperty() throws Exception {
    SahiDriverOptionsComposite page = new SahiDriverOptionsComposite();
    page.createIn(shell, null);
    Combo browser = find(shell, Combo.class);
    Text location = find(shell, Text.class);
    // The page starts with the Linux Firefox path; picking "Other" clears the field, and picking
    // Firefox again before typing lets the typed Windows path stand.
    assertEquals("/usr/bin/firefox", location.getText());
    choose(browser, "Other");
    assertEquals("", location.getText());
    choose(browser, "Firefox");
    location.setText("C:\\Browsers\\firefox.exe");

    SahiDriverOptions options = new SahiDriverOptions();
    options.setTwistSetting("project_path", "/work/project");
    page.persistToProperties(options);
    // The executable name and profile options follow from the chosen browser, not from the typed
    // path.
    assertEquals("firefox", options.twistProperty(SahiDriverOptions.BROWSER_EXECUTABLE));
    assertEquals("-profile ./sahi/userdata/browser/ff/profiles/sahi<threadnumber> -no-remote", options.twistProperty(SahiDriverOptions.BROWSER_OPTIONS));

    Properties written = new Properties();
    // beanParameters gives the lines of a properties file; joining them with newlines lets
    // Properties.load read them as the project file would be read.
    written.load(new StringReader(String.join("\n", options.beanParameters())));
    // The location is stored wrapped in double quotes, and NTLM comes out false although this test
    // never set it.
    assertEquals("\"C:\\Browsers\\firefox.exe\"", written.getProperty("sahi.browserLocation"));
    assertEquals("false", written.getProperty("sahi.ntlm"));
    // Every ${name} in the bean XML must be a key of the written properties, or it stays unfilled
    // when the suite context loads; the XML holds exactly six.
    Matcher placeholder = Pattern.compile("\\$\\{([^}]+)\\}").matcher(options.beanConfiguration());
    int found = 0;
    while (placeholder.find()) {
      found++;
      assertTrue(placeholder.group(1), written.containsKey(placeholder.group(1)));
    }
    assertEquals(6, found);
  }
}
