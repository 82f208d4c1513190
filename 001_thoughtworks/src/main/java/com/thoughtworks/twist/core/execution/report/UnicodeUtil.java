package com.thoughtworks.twist.core.execution.report;

import java.io.UnsupportedEncodingException;

/**
 * Re-encodes UTF-16 text bytes in another encoding.
 */
public class UnicodeUtil {

    public static byte[] convert(byte[] utf16Bytes, String targetEncoding) throws UnsupportedEncodingException {
        // Input without a byte order mark is read as big-endian.
        return new String(utf16Bytes, "UTF-16").getBytes(targetEncoding);
    }
}
