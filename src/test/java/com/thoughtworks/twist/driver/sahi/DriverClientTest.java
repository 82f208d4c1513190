/*
 * Writes a Spring suite context from the option objects' own bean XML and properties, loads it in
 * a SpringContainer and checks the beans it yields. The Sahi test uses /bin/sh as the browser, so
 * each launch only creates a marker folder and sleeps, which shows one launch per bean request and
 * that ending the suite closes them. The WebDriver test loads just the first bean of its XML and
 * reads the system property it sets.
 */
package com.thoughtworks.twist.driver.sahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.driver.webdriver.WebdriverOptions;

import java.io.File;
import java.nio.file.Files;

import net.sf.sahi.Browser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The suite context made of the Sahi bean XML and properties, loaded by the
 * run's SpringContainer, gives fixtures a browser through DriverClient, over the proxy stand-in of
 * stubs/.
 */
public class DriverClientTest {

  @Rule
  public TemporaryFolder project = new TemporaryFolder();

  /**
   * Opening of a Spring beans document with its namespace and schema location; each test appends
   * its beans and the closing tag.
   */
  static final String BEANS = "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
      + "    xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd\">\n";

  /**
   * Polls every 100 ms, at most 50 times, so it gives up after about 5 seconds; it returns at once
   * when the file already exists.
   */
  private static boolean appearsWithin5Seconds(File file) throws InterruptedException {
    for (int i = 0; i < 50 && !file.exists(); i++) {
      Thread.sleep(100);
    }
    return file.exists();
  }

  @Test
  public void browserBeanOpensTheBrowserWithAProfilePerOpenBrowserAndTheSuiteClosesThem() throws Exception {
    File profiles = project.newFolder("profiles");
    SahiDriverOptions options = new SahiDriverOptions();
    options.setTwistProperty(SahiDriverOptions.BROWSER_LOCATION, "/bin/sh");
    options.setTwistProperty(SahiDriverOptions.BROWSER_EXECUTABLE, "sh");
    // The shell command makes a folder named with the <threadnumber> placeholder, then replaces
    // itself with a 30-second sleep so each browser stays open long enough to be checked; the
    // folders sahi0 and sahi1 show the placeholder becoming 0, then 1.
    options.setTwistProperty(SahiDriverOptions.BROWSER_OPTIONS, "-c 'mkdir " + profiles + "/sahi<threadnumber> && exec sleep 30'");
    options.setTwistProperty(SahiDriverOptions.USE_NTLM, "false");
    File properties = project.newFile("twist.properties");
    // The placeholder configurer below reads this file, whose values fill the ${...} placeholders
    // of the options' bean XML.
    Files.write(properties.toPath(), options.beanParameters());
    File suite = project.newFile("applicationContext-suite.xml");
    Files.write(suite.toPath(), (BEANS
        + "    <bean class=\"org.springframework.beans.factory.config.PropertyPlaceholderConfigurer\">\n"
        + "        <property name=\"location\" value=\"file:" + properties + "\"/>\n"
        + "    </bean>\n" + options.beanConfiguration() + "\n</beans>\n").getBytes());

    SpringContainer container = new SpringContainer("file:" + suite);
    container.startSuite();
    // Asking twice gives two browsers, each with its own profile folder, so the browser bean is
    // not one shared instance.
    Browser first = container.bean("browser");
    Browser second = container.bean("browser");
    assertTrue(appearsWithin5Seconds(new File(profiles, "sahi0")));
    assertTrue(appearsWithin5Seconds(new File(profiles, "sahi1")));
    assertTrue(first.isOpen() && second.isOpen());

    container.endSuite();
    // Closing may take time, so the loop waits up to 5 seconds for both browsers to report closed.
    for (int i = 0; i < 50 && (first.isOpen() || second.isOpen()); i++) {
      Thread.sleep(100);
    }
    assertFalse(first.isOpen() || second.isOpen());
  }

  /** The WebDriver suite's first bean sets the JVM system properties of its map. */
  @Test
  public void systemPropertyBeanOfTheWebdriverXmlSetsItsProperties() throws Exception {
    String xml = new WebdriverOptions().beanConfiguration();
    File suite = project.newFile("applicationContext-suite.xml");
    // Cuts the XML after its first closing </bean> tag, which is 7 characters long, and fills its
    // placeholder by hand, since no properties file is loaded here.
    Files.write(suite.toPath(), (BEANS + xml.substring(0, xml.indexOf("</bean>") + 7).replace("${webdriver.reap_profile}", "false") + "\n</beans>\n").getBytes());
    // Clearing first shows that the value found afterwards was set by the bean.
    System.clearProperty("webdriver.reap_profile");
    SpringContainer container = new SpringContainer("file:" + suite);
    container.startSuite();
    container.endSuite();
    assertEquals("false", System.getProperty("webdriver.reap_profile"));
  }
}
