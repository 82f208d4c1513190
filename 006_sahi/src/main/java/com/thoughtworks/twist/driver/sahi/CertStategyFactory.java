/*
 * Chooses a certificate installer from the lowercased os.name system property, falling back to the
 * default installer when no keyword matches.
 */
package com.thoughtworks.twist.driver.sahi;

public class CertStategyFactory {

	public static CertInstallerStrategy getStrategyForCurrentOS() {
		
		String platform = System.getProperty("os.name").toLowerCase();
		
		// Substring tests run in the order linux, mac, win, so the first keyword found decides.
		if (platform.contains("linux")) {
			return new SahiLinuxCertInstaller();
		}
		
		if (platform.contains("mac")) {
			return new SahiMacCertInstaller();
		}
		
		if (platform.contains("win")) {
			return new SahiWinCertInstaller();
		}
		
		return new SahiDefaultCertInstaller();
	}

}
