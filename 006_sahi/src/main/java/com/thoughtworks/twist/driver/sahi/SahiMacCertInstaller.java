package com.thoughtworks.twist.driver.sahi;

/**
 * Trusts the certificate as a root in the user's login keychain.
 */
public class SahiMacCertInstaller implements CertInstallerStrategy {

	public void installCertificateFrom(String sahiBasePath) {
		// The path is joined without a separator, so sahiBasePath must end with one.
		String certFile = sahiBasePath + CERT_FILE;
		try {
			CommandUtils.execute(new String[] {"security", "add-trusted-cert", "-r", "trustRoot", "-k",
					System.getProperty("user.home") + "/Library/Keychains/login.keychain", certFile});
		} catch (Exception e) {
			// A failure is only printed; the caller goes on as if installed.
			System.err.println(CERT_INSTALL_ERROR + certFile);
		}
	}
}
