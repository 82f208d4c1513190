/*
 * Adds the CA certificate kept under the Sahi base path to the current user's NSS shared
 * certificate database by running certutil as an external command. Any exception from running it
 * is caught and reported on standard error together with the certificate's path, so the caller
 * carries on.
 */
package com.thoughtworks.twist.driver.sahi;

import java.io.IOException;

public class SahiLinuxCertInstaller implements CertInstallerStrategy {
	
	private static final String CERT_COMMON_NAME = "Twist Root Certificate Authority";

	public void installCertificateFrom(String sahiBasePath) {
		try {
			CommandUtils.execute(addCertCommand(sahiBasePath));
		} catch (Exception e) {
			System.err.println("Twist could not add its certificate to the list of trusted certificates. Ensure that you have manually installed the following certificate: " + certFile(sahiBasePath));
		}
	}

	/**
	 * Argument array for certutil -d sql:<home>/.pki/nssdb -A -t TC -n <name> -i <cert>; the sql:
	 * prefix selects the SQLite-format database in the user's home directory.
	 */
	private String[] addCertCommand(String sahiBasePath) {
		String homeDir = System.getProperty("user.home");
		String certutil = "certutil";
		String addFlag = "-A";
		String dbFlag = "-d";
		String dbName = "sql:" + homeDir + "/.pki/nssdb";
		String trustArgFlag = "-t";
		String trustArgs = "TC";
		String nameFlag = "-n";
		String certName = CERT_COMMON_NAME;
		String inputFlag = "-i";
		return new String[] {certutil, dbFlag, dbName, addFlag, trustArgFlag, trustArgs, nameFlag, certName, inputFlag, certFile(sahiBasePath)};
	}
	
	protected String certFile(String sahiBasePath) {
		return sahiBasePath + "/userdata/twist-ca.crt";
	}
	
	public static void main(String[] args) throws IOException {
		SahiLinuxCertInstaller sahiLinuxCertInstaller = new SahiLinuxCertInstaller();
		sahiLinuxCertInstaller.installCertificateFrom(args.length > 0 ? args[0] : "/home/twist/Twist/twist_git/com.thoughtworks.twist.driver.sahi/sahi/");
	}
	
}
