/*
 * Angle-bracket fragments that surround a dynamic parameter. On screen each shows a double quote.
 * Their markup form depends on the mode reported by the ParameterLookup: it is the real "<" or ">"
 * in markup mode and the quote in visual mode.
 */
package com.thoughtworks.twist.core.fragments;

import com.thoughtworks.twist.core.datatable.DefaultParameterLookup;
import com.thoughtworks.twist.core.datatable.ParameterLookup;
import com.thoughtworks.twist.core.parser.FragmentList;

public class AngledBracket extends VisibleFragment {

    private static final long serialVersionUID = 1L;
    private final String visibleText;
    private final ParameterLookup lookup;

    public final static String RIGHT = ">";
    public final static String LEFT = "<";

    public AngledBracket(String underlyingText, ParameterLookup lookup) {
        super(underlyingText);
        this.lookup = lookup;
        // Visible text is always one double quote, whatever the underlying text, so visibleLength
        // is 1.
        this.visibleText = "\"";
    }

    @Override public String visibleText() {
        return visibleText;
    }

    @Override public int visibleLength() {
        return visibleText().length();
    }

    /**
     * Lets the lookup pick the form: markup() gives the stored "<" or ">", and visual() gives the
     * quote.
     */
    @Override public String markupText() {
        return lookup.operateOnMode(new DefaultParameterLookup.ModeOperation() {
            public String markup() {
                return AngledBracket.super.markupText();
            }

            public String visual() {
                return AngledBracket.this.visibleText();
            }
        });
    }

    /**
     * Recomputed on each call, because the result changes with the lookup's mode.
     */
    @Override public int markupLength() {
        final String markupText = markupText();
        return markupText.length();
    }

    public static class RightAngledBracket extends AngledBracket {
        /**
         * Keeps its own reference, since the parent's lookup field is private.
         */
        private final ParameterLookup lookup;

        public RightAngledBracket(ParameterLookup lookup) {
            super(RIGHT, lookup);
            this.lookup = lookup;
        }

        public RightAngledBracket() {
            this(new DefaultParameterLookup());
        }

        @Override
        public void process(FragmentList fragmentList, Fragment previousFragment) {
            fragmentList.addDynamicParameter(lookup);
        }

    }

    public static class LeftAngledBracket extends AngledBracket {

        /**
         * Uses a fresh DefaultParameterLookup shared with nothing else.
         */
        public LeftAngledBracket() {
            super(LEFT, new DefaultParameterLookup());
        }

        public LeftAngledBracket(ParameterLookup lookup) {
            super(LEFT, lookup);
        }
    }
}
