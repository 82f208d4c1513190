// Stand-in for the WebDriver recorder library, which can't be had: only what its callers use.
package com.thoughtworks.webdriver.recorder.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return org.apache.commons.lang.StringUtils.isEmpty(text);
    }
}
