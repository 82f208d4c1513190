/*
 * Builds plug-in folders, each holding a manifest and empty files, installs them in an OSGi
 * framework found through ServiceLoader, and starts the Eclipse platform on that framework's
 * context so the classpath initializers can look bundles up by symbolic name. The tests then check
 * the paths each initializer lists and their order, and for Sahi the source folder attached to
 * each jar. Setup runs once for the class and the framework is stopped after all tests; in()
 * builds the expected absolute paths inside a bundle folder.
 */
package com.thoughtworks.twist.driver.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.thoughtworks.twist.driver.sahi.SahiClasspathContainerInitializer;
import com.thoughtworks.twist.driver.webdriver.WebdriverContainerInitializer;
import com.thoughtworks.twist.eclipse.core.project.TwistCoreClasspathInitializer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The containers computed from bundle folders made here, installed in an OSGi framework the way
 * Eclipse installs plug-ins; the platform is pointed at that framework (the host's part).
 */
public class DriverContainerTest {

  /**
   * Shared by all tests: started once in installBundles and stopped in stop.
   */
  private static Framework framework;
  private static File bundles;

  @BeforeClass
  public static void installBundles() throws Exception {
    bundles = Files.createTempDirectory("bundles").toFile();
    bundle("com.thoughtworks.twist.driver.sahi", "sahi/lib/sahi.jar", "sahi/lib/ant-sahi.jar", "sahi/lib/readme.txt", "sahi/src/Proxy.java");
    // Non-jar files such as notes.txt sit beside the jars so the tests show they are left out of
    // the containers.
    bundle("com.thoughtworks.webdriver.recorder", "lib/guava.jar", "lib/selenium-server-standalone-2.39.jar", "lib/notes.txt");
    // This bundle has nothing but its manifest; it still appears as a container entry of its own.
    bundle("com.thoughtworks.twist.driver.webdriver");
    bundle("com.thoughtworks.twist.core", "lib/b.jar", "lib/a.jar", "lib/a.txt");

    Map<String, String> config = new HashMap<String, String>();
    config.put(Constants.FRAMEWORK_STORAGE, new File(bundles, "storage").getPath());
    // ServiceLoader picks the first OSGi framework implementation on the test classpath; the
    // framework is started before installing, since its bundle context is only available once it
    // has been initialised.
    framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
    framework.start();
    for (File folder : bundles.listFiles()) {
      // Only folders given a META-INF are installed, so the storage folder the framework creates
      // under the same directory is skipped.
      if (new File(folder, "META-INF").isDirectory()) {
        // The "reference:" scheme installs each folder in place rather than copying it, so bundle
        // locations stay the folders made here and match the paths built by in().
        framework.getBundleContext().installBundle("reference:" + folder.toURI());
      }
    }
    // Resolving with null covers every unresolved bundle; the platform is then started on this
    // framework's context so its bundle lookups see these bundles.
    framework.adapt(FrameworkWiring.class).resolveBundles(null);
    InternalPlatform.getDefault().start(framework.getBundleContext());
  }

  @AfterClass
  public static void stop() throws Exception {
    framework.stop();
  }

  private static void bundle(String id, String... files) throws IOException {
    File folder = new File(bundles, id);
    // The manifest carries only the headers needed to install a bundle, and its symbolic name
    // equals the folder name, which is the id the tests look bundles up by.
    write(new File(folder, "META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " + id + "\nBundle-Version: 1.0.0\n");
    for (String file : files) {
      // Files are written empty; only their names and locations matter.
      write(new File(folder, file), "");
    }
  }

  private static void write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
  }

  /**
   * An empty path yields the bundle folder itself, which is how a bundle's own root appears as a
   * container entry.
   */
  private static IPath in(String bundle, String path) {
    return new Path(new File(bundles, bundle).getAbsolutePath()).append(path);
  }

  /** The factory turns each entry into a library entry with its source from the map (JDT needs a workspace for that step). */
  @Test
  public void sahiContainerHoldsTheJarsOfItsLibWithTheSourcesAttachedThenTheDriverBundle() {
    SahiClasspathContainerInitializer sahi = new SahiClasspathContainerInitializer();
    List<IPath> entries = sahi.getContainerEntries(null);
    Map<IPath, IPath> sources = sahi.getSourceToLibMap();

    String id = "com.thoughtworks.twist.driver.sahi";
    assertEquals(3, entries.size());
    // Compared as a set because the two Sahi jars may come in either order; only their place ahead
    // of the bundle root is fixed, and readme.txt and the Java source are not listed.
    assertEquals(new HashSet<IPath>(Arrays.asList(in(id, "sahi/lib/sahi.jar"), in(id, "sahi/lib/ant-sahi.jar"))), new HashSet<IPath>(entries.subList(0, 2)));
    assertEquals(in(id, ""), entries.get(2));
    // Both jars share sahi/src as their source folder, and the bundle root has none.
    assertEquals(in(id, "sahi/src"), sources.get(entries.get(0)));
    assertEquals(in(id, "sahi/src"), sources.get(entries.get(1)));
    assertNull(sources.get(entries.get(2)));
  }

  @Test
  public void webdriverContainerPutsTheRecorderBundleThenSeleniumServerAheadOfTheOtherJars() {
    List<IPath> entries = new WebdriverContainerInitializer().getContainerEntries(null);

    String recorder = "com.thoughtworks.webdriver.recorder";
    // The order is fixed: recorder root, the selenium server jar, then guava although it sorts
    // first by name, and last the webdriver driver bundle root.
    assertEquals(Arrays.asList(in(recorder, ""), in(recorder, "lib/selenium-server-standalone-2.39.jar"), in(recorder, "lib/guava.jar"),
        in("com.thoughtworks.twist.driver.webdriver", "")), entries);
  }

  @Test
  public void coreContainerIsTheCoreBundleAndItsLibJarsInNameOrder() {
    TwistCoreClasspathInitializer core = new TwistCoreClasspathInitializer();
    String id = "com.thoughtworks.twist.core";
    // After the bundle root the jars come in name order, a before b, and lib/a.txt is left out.
    assertEquals(Arrays.asList(in(id, ""), in(id, "lib/a.jar"), in(id, "lib/b.jar")), core.createContainer(null));
    // The core id with CORE in upper case is accepted, while the Sahi driver id is not.
    assertTrue(core.isValidClasspathContainer(new Path("com.thoughtworks.twist.CORE/1.0")));
    assertFalse(core.isValidClasspathContainer(new Path("com.thoughtworks.twist.driver.SAHI/2.0.0")));
  }

  @Test
  public void aBundleThatIsNotInstalledIsReportedByName() {
    try {
      TwistCoreClasspathInitializer.getBundlePath("com.example.absent");
      fail();
    } catch (RuntimeException e) {
      // The RuntimeException message carries the missing bundle's symbolic name.
      assertTrue(e.getMessage().contains("com.example.absent"));
    }
  }
}
