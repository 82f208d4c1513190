/*
 * Serves a one-form page from a local HttpServer on a free port, writes a suite context from
 * WebdriverOptions set to chrome with a headless launch script, and drives the browser bean it
 * produces. The first test checks that a plain browser opens the page, that the suite sets the
 * reap-profile property and that ending the suite quits it. The second sets record mode, so the
 * bean is also an ITwistRecorder, passes each recorded item through Java serialization into an
 * editor-side registry and turns what arrives into script. Tests are skipped without chromium and
 * chromedriver, and stop ends the suite, the server and record mode.
 */
package com.thoughtworks.twist.driver.webdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.twist.core.container.SpringContainer;
import com.thoughtworks.twist.language.java.Java;
import com.thoughtworks.twist.messaging.DefaultServiceRegistry;
import com.thoughtworks.twist.messaging.ServiceRegistry;
import com.thoughtworks.twist.messaging.event.Event;
import com.thoughtworks.twist.messaging.service.editor.DefaultEditorService;
import com.thoughtworks.twist.recorder.RecordingListener;
import com.thoughtworks.twist.recorder.core.ArgumentsProcessor;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;
import com.thoughtworks.twist.recorder.core.RecordedItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;

/**
 * The browser bean of a suite context made from WebdriverOptions' bean XML and properties, on
 * headless chromium, against a page served on 127.0.0.1. Skipped without chromium and chromedriver.
 */
public class WebDriverFactoryTest {

  /**
   * One text field with id q and a submit button with id go; submitting sends q back to the same
   * page as a query string.
   */
  private static final String PAGE = "<html><head><title>Tea shop</title></head><body>"
      + "<form action=\"/\"><input id=\"q\" name=\"q\"><input type=\"submit\" id=\"go\"></form></body></html>";

  private HttpServer server;
  private String url;
  private SpringContainer container;

  @Before
  public void serveAPageAndMakeTheSuiteContext() throws Exception {
    // When either program is missing the test is skipped before the server starts, leaving server
    // and container null for stop.
    Assume.assumeTrue(new File("/usr/bin/chromium").canExecute());
    Assume.assumeTrue(new File("/usr/bin/chromedriver").canExecute());
    // Port 0 asks the system for a free port, which is read back below to build url.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
      // The exact body length goes in the headers, so the response has a fixed length, and closing
      // the body stream through try-with-resources ends the exchange.
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

    Path project = Files.createTempDirectory("webdriver-project");
    Path script = project.resolve("headless-chromium.sh");
    // The launch script is copied out of the test resources into the project folder and made
    // executable, since a classpath resource cannot be run in place.
    Files.copy(getClass().getResourceAsStream("/webdriver/headless-chromium.sh"), script, StandardCopyOption.REPLACE_EXISTING);
    script.toFile().setExecutable(true);

    WebdriverOptions options = new WebdriverOptions();
    options.setTwistProperty(WebdriverOptions.WEBDRIVER_BROWSER, "chrome");
    options.setTwistProperty(WebdriverOptions.WEBDRIVER_SCRIPT_PATH, script.toString());
    container = suiteContext(project, options);
  }

  /** The suite context of a project whose applicationContext-suite.xml and properties the options wrote. */
  static SpringContainer suiteContext(Path project, WebdriverOptions options) throws IOException {
    // The properties file is written first so its URI can go into the placeholder configurer,
    // which fills the ${...} values of the options' bean XML.
    Path properties = Files.write(project.resolve("twist.properties"), options.beanParameters());
    String suite = "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
        + " xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd\">\n"
        + "  <bean class=\"org.springframework.beans.factory.config.PropertyPlaceholderConfigurer\">\n"
        + "    <property name=\"location\" value=\"" + properties.toUri() + "\"/>\n  </bean>\n"
        + options.beanConfiguration() + "\n</beans>\n";
    Path suiteXml = Files.write(project.resolve("applicationContext-suite.xml"), suite.getBytes(StandardCharsets.UTF_8));
    // The container is only built here; each test calls startSuite itself, after setting record
    // mode or not.
    return new SpringContainer(suiteXml.toUri().toString());
  }

  @After
  public void stop() {
    // Clearing LAUNCH_MODE keeps record mode from leaking into later tests; endSuite and the
    // server stop are guarded because setup may have been skipped.
    System.clearProperty(SpringContainer.LAUNCH_MODE);
    if (container != null) {
      container.endSuite();
    }
    if (server != null) {
      server.stop(0);
    }
  }

  @Test
  public void theBrowserBeanOpensAPageAndReadsItsTitleAndIsQuitWithTheSuite() {
    container.startSuite();
    WebDriver browser = container.bean("browser");
    // Without record mode the bean is a plain WebDriver, not a recorder.
    assertFalse(browser instanceof ITwistRecorder);
    browser.get(url);
    assertEquals("Tea shop", browser.getTitle());
    // Starting the suite leaves webdriver.reap_profile set to true as a system property.
    assertEquals("true", System.getProperty("webdriver.reap_profile"));

    container.endSuite();
    try {
      // Once the suite has ended the driver is quit, so any further call must throw
      // WebDriverException; reaching fail means the browser stayed alive.
      browser.getTitle();
      fail("the browser outlived the suite");
    } catch (WebDriverException quit) {
    }
  }

  /** A recording listener that answers each recorded item with the given one. */
  private static RecordingListener listener(final Recorded recorded) {
    // A dynamic proxy implements RecordingListener: record calls whose first argument is a
    // RecordedItem are handed to the callback, and every other call returns null.
    return (RecordingListener) Proxy.newProxyInstance(WebDriverFactoryTest.class.getClassLoader(),
        new Class<?>[] {RecordingListener.class}, (proxy, method, args) -> {
          if (method.getName().equals("record") && args[0] instanceof RecordedItem) {
            recorded.record((RecordedItem) args[0]);
          }
          return null;
        });
  }

  /**
   * A callback that may throw, so the serializing listener can raise IOException or
   * ClassNotFoundException.
   */
  private interface Recorded {
    void record(RecordedItem item) throws Exception;
  }

  /**
   * The remote side sends each recorded item to the editor, serialized as the socket session
   * does; on the editor side the item runs against the registry, where the editor service hands
   * it to its recording listeners.
   */
  @Test
  public void inRecordModeTheStepsDoneThroughTheBrowserReachTheEditorAsScript() throws Exception {
    // editorSide is the registry on the editor's end; the editor service works on it and its
    // recording listener collects arriving items in received.
    final ServiceRegistry editorSide = new DefaultServiceRegistry();
    DefaultEditorService editor = new DefaultEditorService(editorSide);
    final List<RecordedItem> received = new ArrayList<RecordedItem>();
    editor.addRecordingListener(listener(received::add));
    RecordingListener toEditor = listener(item -> {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Writing the item out and reading it back requires it to be Serializable; the copy read
      // back is an Event executed against editorSide, which routes it to the editor service.
      new ObjectOutputStream(bytes).writeObject(item);
      ((Event<?>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).execute(editorSide);
    });

    // Record mode is set before startSuite so the browser bean is created as a recorder.
    System.setProperty(SpringContainer.LAUNCH_MODE, SpringContainer.RECORD_MODE);
    container.startSuite();
    ITwistRecorder recorder = container.bean("browser");
    recorder.addRecordCommandListener(toEditor);
    WebDriver browser = (WebDriver) recorder;
    browser.get(url);
    // Only actions between beginRecording and endRecording are recorded: the first get and the
    // refresh after endRecording do not appear in the script.
    recorder.beginRecording();
    browser.findElement(By.id("q")).sendKeys("green \"tea\"");
    browser.findElement(By.id("go")).click();
    recorder.endRecording();
    browser.navigate().refresh();

    List<String> script = new ArrayList<String>();
    for (RecordedItem item : received) {
      // Each item becomes one Java statement on the variable driver, given an empty map, no
      // argument processors and null as its last argument.
      script.add(item.toScript("driver", new Java(), new HashMap<String, String>(), new ArgumentsProcessor[0], null));
    }
    // The quotes typed into the field come back escaped inside the Java string literal.
    assertEquals("[driver.findElement(By.id(\"q\")).sendKeys(\"green \\\"tea\\\"\");, driver.findElement(By.id(\"go\")).click();]",
        script.toString());
    assertTrue(received.get(0).getImports().contains("org.openqa.selenium.By"));
    // The click submitted the form, so the URL carries q with the space as + and each quote as
    // %22, and the refresh keeps that URL.
    assertEquals(url + "?q=green+%22tea%22", browser.getCurrentUrl());
  }
}
