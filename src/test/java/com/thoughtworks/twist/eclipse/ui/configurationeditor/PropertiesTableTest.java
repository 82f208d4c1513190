/*
 * Checks PropertiesTable, which pairs driver properties with their descriptors and answers in the
 * order they were put. Four properties are registered. One is browser, which always applies. The
 * others are profile for firefox, an info-only proxy help for ie, and version for htmlunit. The
 * tests cover which descriptors apply for given values, which names are reported, and how
 * mandatory descriptors are looked up.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.PropertiesTable;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.PropertiesTable.DriverProperty;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistLinkDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistTextPropertyDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PropertiesTableTest {

  /** Applies while the property "browser" holds the given value (any value for null). */
  static DriverProperty property(final String name, final String forBrowser, final boolean info) {
    return new DriverProperty() {
      public String getPropertyName() {
        return name;
      }

      public String getDisplayName() {
        return name;
      }

      public boolean isValidFor(Map<String, Object> values) {
        // Compares with equals against the raw map value; e.g. browser "firefox" satisfies profile
        // but not version, while a missing browser value matches only properties built with null.
        return forBrowser == null || forBrowser.equals(values.get("browser"));
      }

      public boolean isInfo() {
        return info;
      }
    };
  }

  private final DriverProperty browser = property("browser", null, false);
  private final DriverProperty profile = property("profile", "firefox", false);
  /**
   * Empty name and info flag set: it is left out of getPropertyNames, yet its link descriptor
   * still counts among all descriptors.
   */
  private final DriverProperty proxyHelp = property("", "ie", true);
  private final DriverProperty version = property("version", "htmlunit", false);
  private final TwistPropertyDescriptor browserDescriptor = new TwistTextPropertyDescriptor("browser", "Browser *", "");
  private final TwistPropertyDescriptor profileDescriptor = new TwistTextPropertyDescriptor("profile", "Profile", "");
  private final TwistPropertyDescriptor helpDescriptor = new TwistLinkDescriptor("Proxy needed", null);
  private final TwistPropertyDescriptor versionDescriptor = new TwistTextPropertyDescriptor("version", "Version", "");

  /**
   * A new table per call keeps the tests from sharing state; the put order is the order results
   * come back in.
   */
  private PropertiesTable table() {
    PropertiesTable table = new PropertiesTable();
    table.put(browser, browserDescriptor);
    table.put(profile, profileDescriptor);
    table.put(proxyHelp, helpDescriptor);
    table.put(version, versionDescriptor);
    return table;
  }

  @Test
  public void applicableDescriptorsFollowTheCurrentValuesInTableOrder() {
    Map<String, Object> values = new HashMap<String, Object>();
    values.put("browser", "firefox");
    // With browser firefox, only browser and profile apply; the help (ie) and version (htmlunit)
    // rows drop out.
    assertArrayEquals(new TwistPropertyDescriptor[] { browserDescriptor, profileDescriptor }, table().getApplicableDescriptors(values));
    values.put("browser", "ie");
    assertArrayEquals(new TwistPropertyDescriptor[] { browserDescriptor, helpDescriptor }, table().getApplicableDescriptors(values));
  }

  @Test
  public void infoPropertiesHaveNoNameButADescriptor() {
    // Four descriptors but three names, because the info property has none.
    assertArrayEquals(new String[] { "browser", "profile", "version" }, table().getPropertyNames());
    assertEquals(4, table().getAllDescriptors().length);
  }

  @Test
  public void mandatoryDescriptorsAreThoseOfTheGivenPropertiesTheTableHolds() {
    DriverProperty elsewhere = property("other", null, false);
    // A property never put in the table contributes nothing; empty input gives an empty list
    // rather than null.
    assertEquals(Arrays.asList(browserDescriptor, versionDescriptor), table().getMandatoryDescriptors(Arrays.asList(browser, elsewhere, version)));
    assertEquals(Collections.emptyList(), table().getMandatoryDescriptors(Collections.<DriverProperty>emptyList()));
  }
}
