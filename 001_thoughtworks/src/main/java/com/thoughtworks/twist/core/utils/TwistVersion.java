/*
 * Parses four-part version strings and answers whether a given major, minor and build number
 * reaches this version. parseVersion turns malformed text into the shared UNKNOWN_VERSION instead
 * of throwing. isWithin compares majors first and hands ties to isWithinMinor, which compares
 * minors and then build numbers.
 */
package com.thoughtworks.twist.core.utils;

import java.util.regex.Pattern;

public class TwistVersion {
    private final String version;
    private final String majorVersion;
    private final String minorVersion;
    private final String buildId;
    private int buildNo = 0;
    private static final Pattern VERSION_PATTERN = Pattern.compile("[\\d]+\\.[\\d]+\\.[\\d]+\\.[\\w-]+");
    public static final TwistVersion UNKNOWN_VERSION = new TwistVersion("0.0", "0", "");

    private TwistVersion(String version) {
        if (!VERSION_PATTERN.matcher(version).matches())
            throw new IllegalArgumentException("Version '" + version + "' is not a valid version format. Expecting " + VERSION_PATTERN.pattern());

        this.version = version;
        final String[] parts = version.split("\\.");
        this.majorVersion = parts[0] + "." + parts[1];
        this.minorVersion = parts[2];
        this.buildId = parts[3];

        try {
            String[] buildParts = buildId.split("-");
            buildNo = Integer.parseInt(buildParts[0]);
        } catch (NumberFormatException e) {
            // Build id has no numeric prefix; buildNo stays 0
        }
    }

    /**
     * Called only for UNKNOWN_VERSION; the build number stays 0.
     */
    private TwistVersion(String major, String minor, String buildId) {
        this.version = major + "." + minor + "." + buildId;
        this.majorVersion = major;
        this.minorVersion = minor;
        this.buildId = buildId;
    }

    public String getMajorVersion() {
        return majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public String getBuildId() {
        return buildId;
    }

    public int getBuildNoQualifier() {
        return buildNo;
    }

    public String getFullVersion() {
        return version;
    }

    public static TwistVersion parseVersion(String version) {
        try {
            return new TwistVersion(version);
        } catch (IllegalArgumentException e) {
            return UNKNOWN_VERSION;
        }
    }

    /**
     * True when the given version is at or above this one. Majors compare as decimal numbers, so
     * "3.0" is above "2.1". Non-numeric input throws RuntimeException.
     */
    public boolean isWithin(String major, String minor, int buildNumber) {
        double majorToCheck, thisMajor;
        try {
            majorToCheck = Double.parseDouble(major);
            thisMajor = Double.parseDouble(this.majorVersion);
        } catch (NumberFormatException e) {
            throw new RuntimeException("Incorrect major version", e);
        }
        if (majorToCheck > thisMajor)
            return true;
        else if (majorToCheck == thisMajor)
            return isWithinMinor(minor, buildNumber);

        return false;
    }

    private boolean isWithinMinor(String minor, int buildNumber) {
        int minorToCheck, thisMinor;
        try {
            minorToCheck = Integer.parseInt(minor);
            thisMinor = Integer.parseInt(this.minorVersion);
            if (minorToCheck > thisMinor)
                return true;
        } catch (NumberFormatException e) {
            throw new RuntimeException("Incorrect minor version number", e);
        }
        if (minorToCheck == thisMinor) {
            if (buildNumber >= this.buildNo)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}
