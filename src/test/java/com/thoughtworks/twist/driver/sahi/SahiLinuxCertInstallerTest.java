/*
 * Makes an empty NSS database under a temporary home with certutil, points user.home at that home,
 * and checks that SahiLinuxCertInstaller adds the certificate from a Sahi folder as trusted, or
 * prints a manual-install message when the certificate file is absent. Skipped without an
 * executable /usr/bin/certutil; user.home is restored after each test.
 */
package com.thoughtworks.twist.driver.sahi;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The certificate goes into the user's NSS database with certutil (Debian libnss3-tools). */
public class SahiLinuxCertInstallerTest {

  @Rule
  public TemporaryFolder tempHome = new TemporaryFolder();
  /**
   * Read when the test object is made, before setUp changes it, so restoreHome can put the real
   * value back.
   */
  private final String home = System.getProperty("user.home");
  private File database;

  @Before
  public void emptyDatabaseInATemporaryHome() throws Exception {
    Assume.assumeTrue(new File("/usr/bin/certutil").canExecute());
    database = tempHome.newFolder(".pki", "nssdb");
    // The database goes in .pki/nssdb under the temporary home before user.home is pointed there;
    // --empty-password keeps certutil from asking for one.
    CommandUtils.execute(new String[] {"certutil", "-N", "-d", "sql:" + database, "--empty-password"});
    System.setProperty("user.home", tempHome.getRoot().getPath());
  }

  @After
  public void restoreHome() {
    System.setProperty("user.home", home);
  }

  private String listDatabase() throws Exception {
    Process list = new ProcessBuilder("certutil", "-L", "-d", "sql:" + database).start();
    // Output is read in full before waitFor, so a full pipe cannot stall the process.
    String entries = new String(list.getInputStream().readAllBytes());
    list.waitFor();
    return entries;
  }

  @Test
  public void certificateOfTheSahiFolderIsTrustedInTheDatabase() throws Exception {
    new SahiLinuxCertInstaller().installCertificateFrom(new File("src/test/resources/sahi").getAbsolutePath());
    // The listing must hold the "Twist Root Certificate Authority" nickname with trust flags CT,,;
    // (?s) lets .* span its lines, and the listing doubles as the failure message.
    assertTrue(listDatabase(), listDatabase().matches("(?s).*Twist Root Certificate Authority +CT,,.*"));
  }

  @Test
  public void missingCertificateAsksForAManualInstall() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream message = new ByteArrayOutputStream();
    System.setErr(new PrintStream(message, true));
    try {
      new SahiLinuxCertInstaller().installCertificateFrom("/no/such/sahi");
    } finally {
      System.setErr(err);
    }
    // The message is the installer's error prefix followed by userdata/twist-ca.crt under the
    // given Sahi folder, and the database stays without the certificate.
    assertTrue(message.toString().contains(CertInstallerStrategy.CERT_INSTALL_ERROR + "/no/such/sahi/userdata/twist-ca.crt"));
    assertTrue(!listDatabase().contains("Twist Root"));
  }
}
