/*
 * Serializable value pair holding a line's markup and its displayed text, compared by both. It is
 * built either from an ExecutableLine, copying its markupText and text, or from a raw string used
 * for both fields.
 */
package com.thoughtworks.twist.core.line;

import java.io.Serializable;

public class LineContent implements Serializable {

    private String actualLineContent;
    private String visualLineContent;

    /**
     * Both strings are read once here, so later changes to the line do not reach this snapshot.
     */
    public LineContent(ExecutableLine currentLine) {
        this.actualLineContent = currentLine.markupText();
        this.visualLineContent = currentLine.text();
    }

    public LineContent(String actualContentLine) {
        this.actualLineContent = actualContentLine;
        // Without a parsed line there is no separate visual form, so the markup doubles as the
        // text.
        this.visualLineContent = this.actualLineContent;
    }

    public String text() {
        return this.visualLineContent;
    }

    public String markupText() {
        return this.actualLineContent;
    }

    @Override
    public int hashCode() {
        // Standard multiplier-31 hash over both fields, counting null as 0, consistent with
        // equals.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.actualLineContent == null) ? 0 : this.actualLineContent.hashCode());
        result = prime * result
                + ((this.visualLineContent == null) ? 0 : this.visualLineContent.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("actualLineContent: ").append(this.actualLineContent).append(", visualLineContent: ").append(this.visualLineContent).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a LineContent.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        LineContent other = (LineContent) obj;
        if (this.actualLineContent == null) {
            if (other.actualLineContent != null) {
                return false;
            }
        } else if (!this.actualLineContent.equals(other.actualLineContent)) {
            return false;
        }
        if (this.visualLineContent == null) {
            if (other.visualLineContent != null) {
                return false;
            }
        } else if (!this.visualLineContent.equals(other.visualLineContent)) {
            return false;
        }
        return true;
    }

    /**
     * True for any markup not starting with "#" or "$", e.g. "Login:" and "/# step" count as
     * context while "# step" does not. Null markup throws NullPointerException here.
     */
    public boolean isContext() {
        return !this.actualLineContent.startsWith("#") && !this.actualLineContent.startsWith("$");
    }
}
