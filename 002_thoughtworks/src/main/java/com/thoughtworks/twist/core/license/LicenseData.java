/*
 * Holds a licensee name and a license key in final fields, and treats either one as missing when
 * it is null or only whitespace.
 */
package com.thoughtworks.twist.core.license;

public class LicenseData {

    public final String licensee;
    public final String licenseKey;

    public LicenseData(String licensee, String licenseKey) {
        this.licensee = licensee;
        this.licenseKey = licenseKey;
    }

    @Override
    public String toString() {
        return "Licensed to: " + licensee + ", license key: " + licenseKey;
    }

    public boolean isEmptyOrNull() {
        // True if either value is missing; both must be filled for this to return false.
        return isEmptyOrNull(licensee) || isEmptyOrNull(licenseKey);
    }

    private static boolean isEmptyOrNull(String string) {
        return string == null || "".equals(string.trim());
    }
}
