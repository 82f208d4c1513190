package com.thoughtworks.tide.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads comma-separated lines. A field may be quoted to hold commas, with "" standing for one
 * quote; unquoted fields are trimmed.
 */
public class CSVParser {
    private final BufferedReader reader;

    public CSVParser(Reader reader) {
        this.reader = new BufferedReader(reader);
    }

    /**
     * Returns the fields of the next line that is not blank, or null at the end of the input.
     */
    public java.util.List<String> nextNonEmptyLine() throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            // Whitespace-only lines are skipped, so a blank line never yields a single empty
            // field.
            if (line.trim().length() > 0) return parse(line);
        }
        return null;
    }

    private java.util.List<String> parse(String line) {
        java.util.List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean wasQuoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                // Inside quotes, a doubled quote becomes one and the second is skipped. For
                // example, "a""b" gives a"b.
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                wasQuoted = true;
                // Opening a quote drops any unquoted text already read for the field. For example,
                // x"y" gives y.
                field.setLength(0);
            } else if (c == ',') {
                fields.add(wasQuoted ? field.toString() : field.toString().trim());
                field.setLength(0);
                wasQuoted = false;
            } else if (!wasQuoted) {
                field.append(c);
            }
        }
        // The last field is always added. A trailing comma gives a final empty field, and an
        // unclosed quote keeps the rest of the line.
        fields.add(wasQuoted ? field.toString() : field.toString().trim());
        return fields;
    }
}
