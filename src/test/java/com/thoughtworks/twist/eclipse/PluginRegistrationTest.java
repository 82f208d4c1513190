/*
 * Reads every plugin.xml found directly under the working directory, one folder per part, in two
 * passes. The first pass collects each declared extension point as the bundle symbolic name plus
 * the point id. The second checks each extension: its point must be an Eclipse one or a collected
 * one. Each attribute listed in TYPES must name a source file in the same part and, when both
 * classes load, a subtype of the expected type. Where a part registers a driver initializer, the
 * JDT container id must equal the first segment of that initializer's plugin path.
 */
package com.thoughtworks.twist.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.twist.driver.core.ContainerInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The parts' plugin.xml files as Eclipse reads them: each names classes its own part holds, of the
 * type the extension point calls, at extension points that exist, and each JDT container id is the
 * one the driver's initializer answers to.
 */
public class PluginRegistrationTest {

  /**
   * Keys are "element/attribute" pairs, split on the slash; e.g. a driver element's composite
   * attribute must name a class assignable to ITwistDriverOptionsComposite.
   */
  private static final Map<String, String> TYPES = new HashMap<String, String>();
  static {
    TYPES.put("classpathContainerInitializer/class", "org.eclipse.jdt.core.ClasspathContainerInitializer");
    TYPES.put("classpathContainerPage/class", "org.eclipse.jdt.ui.wizards.IClasspathContainerPage");
    TYPES.put("initializer/class", "com.thoughtworks.twist.driver.core.ContainerInitializer");
    TYPES.put("driver/class", "com.thoughtworks.twist.driver.core.ITwistDriverOptions");
    TYPES.put("driver/composite", "com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverOptionsComposite");
    TYPES.put("driver/initializer", "com.thoughtworks.twist.eclipse.core.driver.ITwistDriverInitializer");
    TYPES.put("driver/query", "com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverQuery");
  }

  @Test
  public void registrationsNameClassesOfTheirPartAtDeclaredPoints() throws Exception {
    Set<String> points = new HashSet<String>();
    Map<File, Element> plugins = new HashMap<File, Element>();
    // Plain files in the working directory are passed over too, since no plugin.xml exists beneath
    // them.
    for (File part : new File(".").listFiles()) {
      File xml = new File(part, "plugin.xml");
      if (!xml.exists()) {
        continue;
      }
      Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
      plugins.put(part, plugin);
      NodeList declared = plugin.getElementsByTagName("extension-point");
      for (int i = 0; i < declared.getLength(); i++) {
        // e.g. a part with symbolic name com.thoughtworks.twist.driver.core declaring id "x"
        // yields "com.thoughtworks.twist.driver.core.x".
        points.add(symbolicName(part) + "." + ((Element) declared.item(i)).getAttribute("id"));
      }
    }
    // Fails early if the driver core part, or its initializer extension point, was not among the
    // parts read.
    assertTrue(points.contains("com.thoughtworks.twist.driver.core." + ContainerInitializer.DRIVER_CONTAINER_INITIALIZER));

    int checked = 0;
    for (Map.Entry<File, Element> plugin : plugins.entrySet()) {
      NodeList extensions = plugin.getValue().getElementsByTagName("extension");
      String containerId = null;
      String driverPath = null;
      for (int i = 0; i < extensions.getLength(); i++) {
        Element extension = (Element) extensions.item(i);
        String point = extension.getAttribute("point");
        // Points outside the org.eclipse namespace must be declared by one of the parts read.
        assertTrue(point, point.startsWith("org.eclipse.") || points.contains(point));
        // The "*" tag name returns all descendant elements at any depth, so nested registrations
        // are checked too.
        NodeList elements = extension.getElementsByTagName("*");
        for (int j = 0; j < elements.getLength(); j++) {
          Element element = (Element) elements.item(j);
          for (Map.Entry<String, String> type : TYPES.entrySet()) {
            String[] key = type.getKey().split("/");
            if (!element.getTagName().equals(key[0]) || !element.hasAttribute(key[1])) {
              continue;
            }
            String className = element.getAttribute(key[1]);
            // The class must live in this part's own sources, not merely somewhere on the test
            // classpath.
            assertTrue(className, new File(plugin.getKey(), "src/main/java/" + className.replace('.', '/') + ".java").exists());
            Class<?> loaded = load(className);
            // A class, or its expected type, that the test classpath cannot load is checked only
            // for its source file and is not counted.
            if (loaded != null && load(type.getValue()) != null) {
              assertTrue(className, load(type.getValue()).isAssignableFrom(loaded));
              checked++;
            }
            if (type.getKey().equals("classpathContainerInitializer/class")) {
              // containerId and driverPath are reset for each plugin; if a part registers several,
              // the last one read wins.
              containerId = element.getAttribute("id");
            }
            if (type.getKey().equals("initializer/class") && loaded != null) {
              // Creates the initializer through its no-argument constructor, which must therefore
              // exist and be accessible.
              driverPath = ((ContainerInitializer) loaded.getDeclaredConstructor().newInstance()).getPluginPath().segment(0);
            }
          }
        }
      }
      if (driverPath != null) {
        assertEquals(driverPath, containerId);
      }
    }
    // At least six type checks must actually run, so a classpath missing most classes cannot pass
    // silently.
    assertTrue(checked >= 6);
  }

  private static String symbolicName(File part) throws Exception {
    // Any part with a plugin.xml must also have a manifest; otherwise opening it throws and fails
    // the test.
    FileInputStream in = new FileInputStream(new File(part, "META-INF/MANIFEST.MF"));
    try {
      // Directives after the semicolon, such as singleton:=true, are dropped to leave the bare
      // name.
      return new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
    } finally {
      in.close();
    }
  }

  private static Class<?> load(String name) {
    try {
      // Passing false loads the class without running its static initializers; an unknown name
      // gives null instead of failing.
      return Class.forName(name, false, PluginRegistrationTest.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
