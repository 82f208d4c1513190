/*
 * Checks WebdriverOptions from the written side. The lines of beanParameters are loaded as a
 * properties file and matched against every ${...} placeholder in beanConfiguration. A chosen
 * HtmlUnit version is then followed through a started suite container into the driver it builds.
 */
package com.thoughtworks.twist.driver.webdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.thoughtworks.twist.core.container.SpringContainer;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

public class WebdriverOptionsTest {

  /** The project's properties file is made of beanParameters; the suite's bean XML reads it through its placeholders. */
  @Test
  public void everyPlaceholderOfTheBeanXmlHasAKeyInTheWrittenProperties() throws Exception {
    WebdriverOptions options = new WebdriverOptions();
    options.setTwistProperty(WebdriverOptions.WEBDRIVER_BROWSER, "firefox");
    Properties written = new Properties();
    // Joining with newlines turns the list into properties text, so each entry must be a key=value
    // line.
    written.load(new StringReader(String.join("\n", options.beanParameters())));

    // Group 1 captures the key between the braces, e.g. "webdriver.browser" from
    // "${webdriver.browser}".
    Matcher placeholder = Pattern.compile("\\$\\{([^}]+)\\}").matcher(options.beanConfiguration());
    int found = 0;
    while (placeholder.find()) {
      found++;
      assertTrue(placeholder.group(1), written.containsKey(placeholder.group(1)));
    }
    // Without this, a pattern that matched nothing would let the loop pass with no checks at all.
    assertTrue(found > 0);
    // The driver bean id must be one the XML actually declares.
    assertTrue(options.beanConfiguration().contains("<bean id=\"" + options.driverBeanId() + "\""));
  }

  /** The HtmlUnit version typed on the page reaches the properties and the browser bean. */
  @Test
  public void theHtmlUnitVersionReachesTheWrittenPropertiesAndTheBrowserBean() throws Exception {
    WebdriverOptions options = new WebdriverOptions();
    options.setTwistProperty(WebdriverOptions.WEBDRIVER_BROWSER, "htmlunit");
    options.setTwistProperty(WebdriverOptions.WEBDRIVER_BROWSER_VERSION, "FIREFOX_60");
    assertTrue(options.beanParameters().contains(WebdriverOptions.WEBDRIVER_BROWSER_VERSION + "=FIREFOX_60"));

    SpringContainer container = WebDriverFactoryTest.suiteContext(Files.createTempDirectory("webdriver-project"), options);
    // The browser bean is fetched only after startSuite, and endSuite runs in finally even if the
    // lookup or the assertion fails.
    container.startSuite();
    try {
      HtmlUnitDriver browser = container.bean("browser");
      // The string FIREFOX_60 must end up as the HtmlUnit BrowserVersion constant of the same
      // name.
      assertEquals(BrowserVersion.FIREFOX_60, browser.getBrowserVersion());
    } finally {
      container.endSuite();
    }
  }
}
