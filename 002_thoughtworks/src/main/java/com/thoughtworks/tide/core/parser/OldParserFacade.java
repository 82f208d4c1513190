/*
 * Turns a scenario given as a Reader, a String, a URL or a File into a Scenario by reading the
 * whole text into a string and handing it to a new ScenarioParser. I/O and parse errors are
 * rethrown as RuntimeException. The URL and File variants close the stream they open, while the
 * Reader variant leaves closing to its caller.
 */
package com.thoughtworks.tide.core.parser;

import com.thoughtworks.tide.core.Scenario;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

public class OldParserFacade {

    public Scenario parseScenario(Reader reader) {
        return parseScenario(read(reader));
    }

    public Scenario parseScenario(String text) {
        try {
            // A new parser per call keeps parses independent, since ScenarioParser holds per-parse
            // state in fields.
            ScenarioParser parser = new ScenarioParser();
            return parser.parse(new StringReader(text));
        } catch (Exception e) {
            // Any parser error, including RuntimeExceptions, is wrapped with this message and the
            // original as its cause.
            throw new RuntimeException("Unable to parse scenario", e);
        }
    }

    public String read(URL scenarioURL) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(scenarioURL.openStream());
            return read(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // An error while closing is only printed, so content already read is still
                // returned.
                e.printStackTrace();
            }
        }
    }

    private String read(Reader scenarioReader) {
        try {
            // Wraps the reader without closing it, so the caller keeps ownership of the underlying
            // stream.
            BufferedReader reader = new BufferedReader(scenarioReader);
            return readScenario(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String readScenario(BufferedReader br) throws IOException {
        StringBuffer content = new StringBuffer();
        int c = -1;
        // Reads one char at a time until end of stream, keeping line separators so line numbers
        // and columns survive into the parser.
        while ((c = br.read()) != -1) {
            content.append((char) c);
        }
        return content.toString();
    }

    public Scenario parseScenario(URL scenarioURL) {
        return parseScenario(read(scenarioURL));
    }

    public Scenario parseScenario(File scenarioFile) {
        FileReader in = null;
        try {
            in = new FileReader(scenarioFile);
            return parseScenario(read(in));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // Unlike read(URL), a close error here is rethrown and replaces the method's
                // result.
                throw new RuntimeException(e);
            }
        }
    }

}
