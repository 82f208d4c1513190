/*
 * Contract for per-OS certificate installers, each given the Sahi base folder, with shared
 * constants for a certificate path and an error message.
 */
package com.thoughtworks.twist.driver.sahi;

public interface CertInstallerStrategy {
	static final String CERT_INSTALL_ERROR = "Twist could not add its certificate to the list of trusted certificates. Ensure that you have manually installed the following certificate: ";
	
	static final String CERT_FILE = "/userdata/twist-ca.crt";
	
	public void installCertificateFrom(String sahiBasePath);
}
