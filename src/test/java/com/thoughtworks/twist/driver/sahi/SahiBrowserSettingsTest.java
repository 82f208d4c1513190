/*
 * Checks the browser tables of the per-OS Sahi settings: the browsers each offers, default paths,
 * the process names used to end a browser, launch options, and how stored settings map back to a
 * browser name. The factory test expects a Linux host, and the certificate test switches the
 * os.name system property to pick each installer, restoring it afterwards.
 */
package com.thoughtworks.twist.driver.sahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Per-OS browser defaults and the certificate installer per OS. */
public class SahiBrowserSettingsTest {

  @Test
  public void onLinuxTheFactoryGivesFirefoxThenOther() {
    // The factory chooses by the running operating system, so this test expects a Linux host.
    SahiOSSpecificBrowserSettings linux = SahiOSSpecificBrowserSettingsFactory.instance();
    assertTrue(linux instanceof SahiLinuxBrowserSettings);
    assertEquals(Arrays.asList("Firefox", "Other"), linux.getSupportedBrowsers());
    assertEquals("Firefox", linux.getDefaultBrowser());
    assertEquals("/usr/bin/firefox", linux.getDefaultBrowserPath("Firefox"));
    assertEquals("firefox", linux.getBrowserTerminationStringFor("Firefox"));
    // The profile option is relative and keeps the <threadnumber> placeholder; the project path
    // passed in does not appear in it.
    assertEquals("-profile ./sahi/userdata/browser/ff/profiles/sahi<threadnumber> -no-remote", linux.getProfileInformationFor("Firefox", "/work/project"));
    // "Other" has no default path, so one has to be entered.
    assertEquals("", linux.getDefaultBrowserPath("Other"));
  }

  @Test
  public void windowsAndMacSettingsGiveTheirOwnBrowsers() {
    SahiOSSpecificBrowserSettings windows = new SahiWin32BrowserSettings();
    assertEquals(Arrays.asList("Firefox", "IE 8", "IE 7", "Chrome", "Opera", "Other"), windows.getSupportedBrowsers());
    // Only the end of the path is checked; the part before it is not.
    assertTrue(windows.getDefaultBrowserPath("IE 8").endsWith("\\Internet Explorer\\IEXPLORE.EXE"));
    assertEquals("-nomerge", windows.getProfileInformationFor("IE 8", ""));
    assertEquals("opera.exe", windows.getBrowserTerminationStringFor("Opera"));
    SahiOSSpecificBrowserSettings mac = new SahiMacBrowserSettings();
    assertEquals("open -a Safari", mac.getDefaultBrowserPath("Safari"));
    // On the Mac the default browser is ended through the firefox-bin process name.
    assertEquals("firefox-bin", mac.getBrowserTerminationStringFor(mac.getDefaultBrowser()));
  }

  /** The configuration editor finds the stored browser by its process name, then by its options. */
  @Test
  public void storedSettingsAreMatchedToABrowserByProcessNameAndOptions() {
    SahiOSSpecificBrowserSettings windows = new SahiWin32BrowserSettings();
    // With the same process name iexplore.exe, no options give IE 7 and "-private" gives IE 8; an
    // unknown process falls back to "Other".
    assertEquals("IE 7", windows.determineBrowser("C:\\ie.exe", "iexplore.exe", ""));
    assertEquals("IE 8", windows.determineBrowser("C:\\ie.exe", "iexplore.exe", "-private"));
    assertEquals("Other", windows.determineBrowser("C:\\lynx.exe", "lynx.exe", ""));
  }

  @Test
  public void certificateInstallerFollowsTheOperatingSystem() {
    String os = System.getProperty("os.name");
    try {
      // This first check uses the real os.name, so it too expects Linux; "SunOS" matches none of
      // Linux, Mac or Windows and gets the default installer.
      assertTrue(CertStategyFactory.getStrategyForCurrentOS() instanceof SahiLinuxCertInstaller);
      System.setProperty("os.name", "Mac OS X");
      assertTrue(CertStategyFactory.getStrategyForCurrentOS() instanceof SahiMacCertInstaller);
      System.setProperty("os.name", "Windows 10");
      assertTrue(CertStategyFactory.getStrategyForCurrentOS() instanceof SahiWinCertInstaller);
      System.setProperty("os.name", "SunOS");
      assertTrue(CertStategyFactory.getStrategyForCurrentOS() instanceof SahiDefaultCertInstaller);
    } finally {
      // Restoring os.name in finally keeps later tests in this JVM from seeing a changed OS.
      System.setProperty("os.name", os);
    }
  }
}
