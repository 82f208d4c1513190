package com.thoughtworks.twist.driver.sahi;

/**
 * Adds the certificate to the current user's trusted root store.
 */
public class SahiWinCertInstaller implements CertInstallerStrategy {

	public void installCertificateFrom(String sahiBasePath) {
		// The path is joined without a separator, so sahiBasePath must end with one.
		String certFile = sahiBasePath + CERT_FILE;
		try {
			CommandUtils.execute(new String[] {"certutil", "-addstore", "-user", "Root", certFile});
		} catch (Exception e) {
			// A failure is only printed; the caller goes on.
			System.err.println(CERT_INSTALL_ERROR + certFile);
		}
	}
}
