/*
 * Drives the WebDriver options page inside a real SWT shell. Each test builds the page into a
 * fresh shell and picks a browser by selecting a combo item and firing the Selection event by
 * hand. It then checks what the page shows or what it writes into a WebdriverOptions. The find
 * helper walks the widget tree and keeps only visible controls, so rows the page hides drop out of
 * both the combo lookup and the label and link checks.
 */
package com.thoughtworks.twist.driver.webdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.webdriver.recorder.browser.BrowserSettingsFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** The WebDriver page of the project wizard. Needs an X display (CI starts Xvfb); skipped without one. */
public class WebdriverOptionsCompositeTest {

  private Shell shell;
  private WebdriverOptionsComposite page;
  private CCombo browsers;

  @Before
  public void openPage() {
    // A missing display makes the test skipped, not failed; shell then stays null, which is why
    // closePage checks it.
    Assume.assumeTrue(System.getenv("DISPLAY") != null);
    shell = new Shell(Display.getDefault());
    shell.setLayout(new GridLayout(1, true));
    page = new WebdriverOptionsComposite();
    page.createIn(shell, null);
    shell.pack();
    shell.open();
    // The first visible CCombo in child order is taken as the browser list, so no other visible
    // combo may come before it.
    browsers = find(shell, CCombo.class).get(0);
  }

  @After
  public void closePage() {
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * Searches depth first in child order; a composite that is not visible is never entered.
   */
  private static <T extends Control> List<T> find(Composite composite, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Control child : composite.getChildren()) {
      // SWT's isVisible is true only when the control and every ancestor are visible, which is why
      // the shell is opened before any lookup.
      if (type.isInstance(child) && child.isVisible()) {
        found.add(type.cast(child));
      } else if (child instanceof Composite && child.isVisible()) {
        found.addAll(find((Composite) child, type));
      }
    }
    return found;
  }

  private void choose(String browser) {
    // select on its own notifies no listeners, so the Selection event is sent explicitly to make
    // the page react as it would to a user.
    browsers.select(browsers.indexOf(browser));
    browsers.notifyListeners(SWT.Selection, new Event());
  }

  private boolean showsLabel(String text) {
    for (Label label : find(shell, Label.class)) {
      if (label.getText().equals(text)) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void offersThePlatformsBrowsersAndWritesTheChosenOneIntoTheProjectsProperties() {
    // The combo must list exactly the platform's supported browsers, in the same order.
    assertArrayEquals(BrowserSettingsFactory.getBrowserSettings().getSupportedBrowsers(), browsers.getItems());
    choose("Chrome");
    assertTrue(page.isValid());

    WebdriverOptions options = new WebdriverOptions();
    page.persistToProperties(options);
    // The display name "Chrome" is written as the lower-case value "chrome", and the bean XML
    // reads it back through its placeholder.
    assertTrue(options.beanParameters().contains("webdriver.browser=chrome"));
    assertTrue(options.beanConfiguration().contains("<constructor-arg value=\"${webdriver.browser}\" />"));
  }

  /** Only the mandatory rows that apply to the browser are shown: a version for HtmlUnit, the proxy help for Chrome. */
  @Test
  public void showsTheRowsTheChosenBrowserNeeds() {
    choose("HtmlUnit");
    // The asterisk marks the row as mandatory; the ampersand is the SWT mnemonic marker and is
    // part of the label's text.
    assertTrue(showsLabel("Browser &version *"));
    assertTrue(find(shell, Link.class).isEmpty());

    choose("Chrome");
    assertFalse(showsLabel("Browser &version *"));
    assertTrue(find(shell, Link.class).get(0).getText().contains("Proxy needs to be set"));
  }
}
