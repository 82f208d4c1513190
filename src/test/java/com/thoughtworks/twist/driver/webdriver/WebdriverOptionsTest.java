package com.thoughtworks.twist.driver.webdriver;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class WebdriverOptionsTest {

  /** The project's properties file is made of beanParameters; the suite's bean XML reads it through its placeholders. */
  @Test
  public void everyPlaceholderOfTheBeanXmlHasAKeyInTheWrittenProperties() throws Exception {
    WebdriverOptions options = new WebdriverOptions();
    options.setTwistProperty(WebdriverOptions.WEBDRIVER_BROWSER, "firefox");
    Properties written = new Properties();
    written.load(new StringReader(String.join("\n", options.beanParameters())));

    Matcher placeholder = Pattern.compile("\\$\\{([^}]+)\\}").matcher(options.beanConfiguration());
    int found = 0;
    while (placeholder.find()) {
      found++;
      assertTrue(placeholder.group(1), written.containsKey(placeholder.group(1)));
    }
    assertTrue(found > 0);
    assertTrue(options.beanConfiguration().contains("<bean id=\"" + options.driverBeanId() + "\""));
  }
}
