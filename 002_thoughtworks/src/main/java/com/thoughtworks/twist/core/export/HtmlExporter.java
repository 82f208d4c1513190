/*
 * Turns a scenario into an HTML string. export builds a new DOM document, lets the scenario fill
 * it through a ScenarioHtmlProcessor, and serializes it with XmlUtils. The text is then rewritten
 * with regular expressions in a fixed order: per-line wiki markup (h1 lines, bold, italic), then
 * wrapping of tags divs, then wrapping of preconditions divs, and finally a style block if a
 * stylesheet was given. htmlDocument is replaced on every export call, so concurrent calls on one
 * instance share and overwrite it.
 */
package com.thoughtworks.twist.core.export;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.parser.ScenarioParser;
import com.thoughtworks.twist.core.utils.XmlUtils;

import java.io.BufferedReader;
import java.io.StringReader;

import org.w3c.dom.Document;

public class HtmlExporter implements ScenarioExporter {

    /**
     * Non-greedy, so "*a* and *b*" yields two bold spans rather than one running from the first
     * star to the last.
     */
    private static final String SCENARIO_BOLD_MARKUP_PATTERN = "\\*(.*?)\\*";
    private static final String SCENARIO_ITALIC_MARKUP_PATTERN = "_(.*?)_";
    /**
     * $1 is the text captured between the wiki markers.
     */
    private static final String HTML_ITALIC_MARKUP = "<span class=\"note\">$1</span>";
    private static final String HTML_BOLD_MARKUP = "<span class=\"bolder\">$1</span>";
    private static final String HTML_PARAGRAPH_END = "</p>";
    /**
     * A serialized paragraph that starts with the wiki heading marker; replaceMarkups turns such a
     * line into an h1 element.
     */
    private static final String H1_MARKUP_IN_PARAGRAPH = "<p>h1.";
    /**
     * The regex in styleTags consumes the original closing div, so POST_TAG_STYLE supplies two:
     * one for box-content and one for the outer tags div, with a decorative corner row between
     * them.
     */
    private static final String PRE_TAG_STYLE = "<div class=\"tags\">" +
            "<div class=\"ab-bg\">" +
            "<span class=\"ab-corner lvl1\"></span>" +
            "<span class=\"ab-corner lvl2\"></span>" +
            "<span class=\"ab-corner lvl3\"></span>" +
            "<span class=\"ab-corner lvl4\"></span>" +
            "</div>" +
            "<div class=\"box-content\">";
    private static final String POST_TAG_STYLE = "</div>" +
            "<div class=\"ab-bg\">" +
            "<span class=\"ab-corner lvl4\"></span>" +
            "<span class=\"ab-corner lvl3\"></span>" +
            "<span class=\"ab-corner lvl2\"></span>" +
            "<span class=\"ab-corner lvl1\"></span>" +
            "</div></div>";
    /**
     * Same structure as the tags wrapping, applied to preconditions divs.
     */
    private static final String PRE_PRECONDITION_STYLE =
            "<div class=\"preconditions\">" +
                    "<div class=\"ab-bg\">" +
                    "<span class=\"ab-corner lvl1\"></span>" +
                    "<span class=\"ab-corner lvl2\"></span>" +
                    "<span class=\"ab-corner lvl3\"></span>" +
                    "<span class=\"ab-corner lvl4\"></span></div>" +
                    "<div class=\"box-content\">";
    private static final String POST_PRECONDITION_STYLE = "</div>" +
            "<div class=\"ab-bg\">" +
            "<span class=\"ab-corner lvl4\"></span>" +
            "<span class=\"ab-corner lvl3\"></span>" +
            "<span class=\"ab-corner lvl2\"></span>" +
            "<span class=\"ab-corner lvl1\"></span>" +
            "</div></div>";
    private Document htmlDocument;
    /**
     * Trimmed at construction; an empty value means insertStyleSheet adds nothing.
     */
    private final String styleSheet;

    public HtmlExporter() {
        // An empty stylesheet leaves the serialized HTML without a head or style block.
        this("");
    }

    public HtmlExporter(String cssStyleSheet) {
        // A null argument fails here with NullPointerException from trim.
        this.styleSheet = cssStyleSheet.trim();
    }

    /*
    * (non-Javadoc)
    *
    * @see com.thoughtworks.twist.core.export.ScenarioExporter#export(com.thoughtworks.twist.core.Scenario)
    */
    public String export(Scenario scenario) {
        htmlDocument = XmlUtils.newDocument();
        scenario.process(new ScenarioHtmlProcessor(htmlDocument));
        // The h1 rule in replaceMarkups needs a whole line that begins "<p>h1." and ends "</p>",
        // so it depends on how this serialization breaks lines.
        String elementHtml = XmlUtils.asString(htmlDocument, "method", "html");
        return insertStyleSheet(postProcess(elementHtml));
    }

    private String insertStyleSheet(String html) {
        if ("".equals(styleSheet)) {
            return html;
        }
        // Only the exact text "<html>" gets the head inserted; every occurrence is replaced.
        return html.replace("<html>", "<html><head><style>" + styleSheet + "</style></head>");
    }

    private String postProcess(String htmlWithWikiMarkups) {
        // Runs first, and it joins lines with no separator, so the div patterns below see a single
        // line; they have no DOTALL flag and would not match across line breaks.
        String result = processComments(htmlWithWikiMarkups);
        // Each pattern stops at the first "</div>", so a tags or preconditions div must contain no
        // nested div to be wrapped whole.
        result = styleTags(result);
        result = stylePreconditions(result);
        return result;
    }

    private String stylePreconditions(String result) {
        String regex = "<div class=\"preconditions\">(.*?)</div>";
        String replacement = PRE_PRECONDITION_STYLE + "$1" + POST_PRECONDITION_STYLE;

        return result.replaceAll(regex, replacement);
    }

    private String styleTags(String result) {
        String regex = "<div class=\"tags\">(.*?)</div>";
        String replacement = PRE_TAG_STYLE + "$1" + POST_TAG_STYLE;

        return result.replaceAll(regex, replacement);
    }

    private String processComments(String htmlWithWikiMarkups) {
        // Lines are appended without line separators, so the result has no line breaks.
        StringBuffer result = new StringBuffer();
        BufferedReader reader = new BufferedReader(new StringReader(htmlWithWikiMarkups));
        try {
            // The input must have at least one line, because the first line is processed before
            // any null check.
            String line = reader.readLine();
            while (true) {
                result.append(replaceMarkups(line));
                line = reader.readLine();
                if (line != null) {
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Wraps the IOException that readLine declares, and also any runtime failure from
            // replaceMarkups.
            throw new RuntimeException(e);
        }
        return result.toString();
    }

    private String replaceMarkups(String line) {
        // The cut is positional. "<p>h1.Login</p>" has length 15, so substring(6, 11) yields
        // "<h1>Login</h1>". Heading lines skip bold and italic replacement.
        if (line.startsWith(H1_MARKUP_IN_PARAGRAPH)) {
            return "<h1>" + line.substring(H1_MARKUP_IN_PARAGRAPH.length(), line.length() - HTML_PARAGRAPH_END.length()) + "</h1>";
        }
        // Bold runs before italic. For example, "*a* _b_" becomes a bolder span around a, followed
        // by a note span around b.
        return line.replaceAll(SCENARIO_BOLD_MARKUP_PATTERN, HTML_BOLD_MARKUP).replaceAll(SCENARIO_ITALIC_MARKUP_PATTERN, HTML_ITALIC_MARKUP);
    }

    public String export(String scenarioText) {
        // A new ScenarioParser is created for each call.
        return export(new ScenarioParser().parse(scenarioText));
    }

}
