/*
 * Builds throwaway projects whose only content is twist-conf/twist.properties, then asks the Sahi
 * and WebDriver driver queries whether recording is supported and, for WebDriver, which re-record
 * message to show. The helper writes the file first, then hands TwistProjectProperties a proxy
 * project that points at the folder.
 */
package com.thoughtworks.twist.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.driver.sahi.SahiDriverQuery;
import com.thoughtworks.twist.driver.webdriver.WebdriverQuery;
import com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverQuery;
import com.thoughtworks.twist.eclipse.core.projectsetup.TwistProjectProperties;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

/** Whether the project's driver can record, answered from its twist-conf/twist.properties. */
public class DriverQueryTest {

  /**
   * Each call makes a fresh temporary folder, so projects built in one test never share a
   * properties file.
   */
  private static TwistProjectProperties project(String properties) throws Exception {
    final File folder = Files.createTempDirectory("project").toFile();
    new File(folder, "twist-conf").mkdir();
    Files.write(new File(folder, "twist-conf/twist.properties").toPath(), properties.getBytes("ISO-8859-1"));
    // The proxy answers only getLocation, with the temporary folder, and every other IProject
    // method returns null, so the properties are reached through the location alone.
    IProject project = (IProject) Proxy.newProxyInstance(DriverQueryTest.class.getClassLoader(), new Class<?>[] { IProject.class },
        (proxy, method, args) -> method.getName().equals("getLocation") ? new Path(folder.getPath()) : null);
    return TwistProjectProperties.forProject(project);
  }

  @Test
  public void recordingDependsOnTheConfiguredBrowser() throws Exception {
    ITwistDriverQuery sahi = new SahiDriverQuery();
    assertTrue(sahi.supportsRecording(project("sahi.browserExecutable = /usr/bin/chromium\n")));
    // An executable of only spaces counts as no browser, and a file with only a webdriver key
    // gives Sahi nothing to record with.
    assertFalse(sahi.supportsRecording(project("sahi.browserExecutable =   \n")));
    assertFalse(sahi.supportsRecording(project("webdriver.browser = chrome\n")));

    ITwistDriverQuery webdriver = new WebdriverQuery();
    TwistProjectProperties chrome = project("webdriver.browser = chrome\n");
    assertTrue(webdriver.supportsRecording(chrome));
    assertEquals("Record with WebDriver(powered by Sahi)", webdriver.reRecordMessage(chrome));
    // With htmlunit the WebDriver query refuses recording and names the browser as "HtmlUnit" in
    // its message, while chrome gets the record message.
    TwistProjectProperties htmlUnit = project("webdriver.browser = htmlunit\n");
    assertFalse(webdriver.supportsRecording(htmlUnit));
    assertEquals("Recording is not supported for 'HtmlUnit'.", webdriver.reRecordMessage(htmlUnit));
  }
}
