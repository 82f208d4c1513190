/*
 * Fallback installer for unmatched platforms; it does nothing, so no certificate gets installed.
 */
package com.thoughtworks.twist.driver.sahi;

public class SahiDefaultCertInstaller implements CertInstallerStrategy {

	public void installCertificateFrom(String sahiBasePath) {
	}

}
