package com.thoughtworks.tide.core;

import java.util.ArrayList;

/**
 * A step: words, and parameters that were written in quotes.
 */
public class ListItem extends Container<Content> {

    /**
     * The words without the parameters, e.g. "login as with password".
     */
    public String text() {
        StringBuilder text = new StringBuilder();
        for (Content content : this) {
            // Each word content is trimmed and joined by one space, so the source spacing is lost.
            if (!(content instanceof Parameter)) text.append(content.getText()).append(" ");
        }
        return text.toString().trim();
    }

    /**
     * The step as written, with its parameters quoted again.
     */
    public String rawText() {
        StringBuilder text = new StringBuilder();
        for (Content content : this) {
            // Uses untrimmed text so inner spacing is kept. Only the ends of the whole step are
            // trimmed.
            text.append(content instanceof Parameter ? "\"" + content.getFullText() + "\"" : content.getFullText());
        }
        return text.toString().trim();
    }

    public java.util.List<String> parameters() {
        java.util.List<String> parameters = new ArrayList<String>();
        for (Content content : this) {
            // Values are trimmed and kept in order of appearance.
            if (content instanceof Parameter) parameters.add(content.getText());
        }
        return parameters;
    }

    public String[] parametersArray() {
        return parameters().toArray(new String[0]);
    }

    public void accept(ScenarioElementVisitor<ListItem> visitor) {
        visitor.visit(this);
        for (Content content : this) {
            visitor.visit(content);
        }
    }
}
