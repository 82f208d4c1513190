/*
 * Builds a CustomConfigurationViewer over a map-backed property source with five descriptors:
 * combo, text, file browser, check box and link. It checks that the viewer makes one row per
 * descriptor, fills each row from the map, and writes edits back into the map through
 * setPropertyValue. Widgets inside a row are found by a depth-first search for the first control
 * of a type. A second test toggles a descriptor's enabled flag and watches its row hide and leave
 * the grid layout.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistConfigurationModel;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistPropertySource;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.UIRefresher;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistCheckPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistComboBoxPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistFileBrowserDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistLinkDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistTextPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.viewer.CustomConfigurationViewer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** Needs an X display (CI starts Xvfb); skipped without one. */
public class CustomConfigurationViewerTest {

  private Shell shell;
  /**
   * Store behind the source: open seeds it before each test, and the source reads and writes it
   * directly, so tests assert on it after edits.
   */
  private final Map<Object, Object> values = new HashMap<Object, Object>();
  private final TwistTextPropertyDescriptor version = new TwistTextPropertyDescriptor("browser.version", "Browser version *", "Browser version");
  private final TwistFileBrowserDescriptor profile = new TwistFileBrowserDescriptor("browser.profile", "Browser profile", "Profile folder",
      TwistFileBrowserDescriptor.FileTypeStrategy.DIRECTORY_DIALOG);
  /**
   * Order matters: rows are checked by index, 0 browser combo, 1 version text, 2 profile, 3 reap
   * check box, 4 link.
   */
  private final IPropertyDescriptor[] descriptors = {
      new TwistComboBoxPropertyDescriptor("browser", "Browser *", new String[] { "Firefox", "Chrome" }, "Browser"), version, profile,
      new TwistCheckPropertyDescriptor("reap", "Reap profile", true, "Reap"), new TwistLinkDescriptor("Proxy help", new SelectionAdapter() {
      }) };

  /** A source of the shape the drivers' sources have, over a map. */
  private final TwistPropertySource source = new TwistPropertySource() {
    public Object getEditableValue() {
      return null;
    }

    public IPropertyDescriptor[] getPropertyDescriptors() {
      return descriptors;
    }

    public Object getPropertyValue(Object id) {
      // Gives null for ids never put, such as "browser.profile" until it is edited.
      return values.get(id);
    }

    public boolean isPropertySet(Object id) {
      return false;
    }

    public void resetPropertyValue(Object id) {
    }

    public void setPropertyValue(Object id, Object value) {
      values.put(id, value);
    }

    public String[] getSupportedProperyNames() {
      return new String[0];
    }

    public void setConfigurationModel(TwistConfigurationModel model) {
    }

    public void saveValues() {
    }

    public void setUIRefresher(UIRefresher uiRefresher) {
    }
  };

  @Before
  public void open() {
    Assume.assumeTrue(System.getenv("DISPLAY") != null);
    shell = new Shell(Display.getDefault());
    shell.setLayout(new GridLayout(1, true));
    // The combo value is kept as an index: 1 selects the second item, "Chrome".
    values.put("browser", 1);
    values.put("browser.version", "FIREFOX_3");
    // Seeded as the string "false", which the check box shows as unselected; after a click the map
    // holds a Boolean instead.
    values.put("reap", "false");
  }

  @After
  public void close() {
    if (shell != null) {
      shell.dispose();
    }
  }

  private CustomConfigurationViewer viewer() {
    CustomConfigurationViewer viewer = new CustomConfigurationViewer(shell);
    // Pack and open come after the source is set, so the rows it adds are laid out and visible
    // before they are read.
    viewer.setPropertySource(source);
    shell.pack();
    shell.open();
    return viewer;
  }

  /**
   * Returns the control itself if it matches, else the first match among its descendants in child
   * order, or null if none.
   */
  private static <T extends Control> T in(Control row, Class<T> type) {
    if (type.isInstance(row)) {
      return type.cast(row);
    }
    if (row instanceof Composite) {
      for (Control child : ((Composite) row).getChildren()) {
        T found = in(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void showsEachPropertyWithItsValueAndHandsEditsToTheSource() {
    Control[] rows = viewer().getChildren();
    // One row per descriptor, the link included.
    assertEquals(descriptors.length, rows.length);
    assertEquals("Chrome", in(rows[0], CCombo.class).getText());
    assertEquals("FIREFOX_3", in(rows[1], Text.class).getText());
    assertFalse(in(rows[3], Button.class).getSelection());

    // Text.setText sends a Modify event itself, so no explicit notify is needed here, unlike the
    // button and combo below.
    in(rows[1], Text.class).setText("FIREFOX_3_6");
    in(rows[2], Text.class).setText("/home/me/profile");
    Button reap = in(rows[3], Button.class);
    reap.setSelection(true);
    reap.notifyListeners(SWT.Selection, new Event());
    CCombo browser = in(rows[0], CCombo.class);
    browser.select(0);
    browser.notifyListeners(SWT.Selection, new Event());

    assertEquals("FIREFOX_3_6", values.get("browser.version"));
    assertEquals("/home/me/profile", values.get("browser.profile"));
    assertEquals(Boolean.TRUE, values.get("reap"));
    // The combo writes back the selected index, 0 for Firefox, not the item text.
    assertEquals(0, values.get("browser"));
    assertTrue(in(rows[1], Text.class).isVisible());
  }

  @Test
  public void aDisabledDescriptorsRowIsHiddenAndLeftOutOfTheLayout() {
    // Disabled before the viewer is built, so the row starts out hidden.
    profile.setEnabled(false);
    Control[] rows = viewer().getChildren();
    assertFalse(rows[2].getVisible());
    // exclude makes GridLayout give the row no space; hiding it without this would leave an empty
    // gap.
    assertTrue(((GridData) rows[2].getLayoutData()).exclude);

    // Nothing rebuilds the viewer here, so re-enabling the descriptor must by itself show the row
    // and put it back into the layout.
    profile.setEnabled(true);
    assertTrue(rows[2].getVisible());
    assertFalse(((GridData) rows[2].getLayoutData()).exclude);
  }
}
