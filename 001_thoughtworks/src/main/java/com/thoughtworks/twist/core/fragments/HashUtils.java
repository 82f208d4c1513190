/*
 * Encodes strings into a "$"-prefixed hex form of their Base64 bytes and decodes them back.
 * Collections are encoded element by element and joined with commas. Hex output holds only hex
 * digits and "$", so the commas split back cleanly.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class HashUtils {
     /**
      * Output order follows the collection's iteration order; an empty collection joins to an
      * empty string.
      */
     public static String createHashFromCollection(Collection<String> tags) {
        ArrayList<String> hashed = new ArrayList<String>();
        for (String tag : tags) {
            hashed.add(createHash(tag));
        }
        return StringUtils.join(hashed, ",");
    }


    public static String[] unHashCollection(String hashedParams) {
        // Returns an empty array for empty input, rather than trying to decode a single empty
        // entry.
        if (hashedParams.length() == 0) {
            return new String[0];
        }
        String[] params = hashedParams.split(",");
        for(int i = 0; i < params.length; i++) {
            String param = params[i];
            params[i] = unHash(param);
        }
        return params;
    }

    public static String createHash(String tag) {
        // Trims and lowercases before encoding, so unHash returns the normalised text, not the
        // original case or spacing; getBytes uses the platform default charset.
        return asString(new Base64().encode(tag.trim().toLowerCase().getBytes()));
    }

    private static String asString(byte[] encode) {
        final StringBuilder buf = new StringBuilder("$");
        buf.append(Hex.encodeHex(encode));
        return buf.toString();
    }

    public static String unHash(String hashed) {
        // Removes only the first "$".
        hashed = hashed.replaceFirst("\\$", "");
        try {
            final Base64 base64 = new Base64();
            return new String(base64.decode(Hex.decodeHex(hashed.toCharArray())));
        } catch (DecoderException e) {
            // Malformed hex, such as an odd length or a non-hex character, surfaces as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
