/*
 * Finds where a visual caret falls relative to the parameters of a line. Building a
 * LineItemOffsetLocator makes the enclosing element process the caret with the locator as
 * callback, so every flag is set before the constructor returns and the getters only read them.
 * Each parameter callback measures the parameter as its visible length plus one quote character on
 * each side.
 */
package com.thoughtworks.twist.core.editing;

import com.thoughtworks.twist.core.VisualOffset;
import com.thoughtworks.twist.core.elements.DefaultElementProcessor;
import com.thoughtworks.twist.core.fragments.DynamicParameter;
import com.thoughtworks.twist.core.fragments.Parameter;
import com.thoughtworks.twist.core.line.ListItem;

public class OffsetBasedLocators {

    public static LineItemOffsetLocator lineItemEditDetector(ListItem line, VisualOffset visual) {
        return new LineItemOffsetLocator(line, visual);
    }

    static class LineItemOffsetLocator extends DefaultElementProcessor {
        private final VisualOffset visual;

        /**
         * Set by the first parameter that contains the caret; later parameter callbacks return at
         * once, so containingParameter and isEndOfParameter keep that first match.
         */
        private boolean isAlreadyWithinParameter = false;

        private Parameter containingParameter;

        /**
         * True when the caret is inside the parameter but the next visual position is not, which
         * places it at the parameter's last position.
         */
        private boolean isEndOfParameter;

        private boolean isStartOfDynamicParameter = false;

        public LineItemOffsetLocator(ListItem line, VisualOffset visual) {
            this.visual = visual;
            visual.enclosingElement().process(visual, this);
        }

        public boolean isWithinAnyParameter() {
            return isAlreadyWithinParameter;
        }

        public boolean isEndOfParameter() {
            return isEndOfParameter;
        }

        @Override
        public void parameter(int offset, Parameter parameter) {
            if (isAlreadyWithinParameter)
                return;

           isAtStartOfDynamicParameter(offset, parameter);
            
            // Span example: a parameter at offset 5 with visible length 3 covers 5 to 10, counting
            // both quotes; VisualOffset.isWithin decides how the bounds count.
            if (visual.isWithin(offset, offset + "\"".length() + parameter.visibleLength() + "\"".length())) {
                isAlreadyWithinParameter = true;
                this.containingParameter = parameter;
                if (!visual.offsetAfter(1).isWithin(offset, offset + "\"".length() + parameter.visibleLength() + "\"".length()))
                    isEndOfParameter = true;
            }
        }

        /**
         * Uses the boundary-inclusive test, then sets the flag only when the caret equals the
         * parameter's start, true for a DynamicParameter and false otherwise; it runs before the
         * containment check on each parameter.
         */
        private void isAtStartOfDynamicParameter(int offset, Parameter parameter) {
            if (visual.isWithinOrAtBoundary(offset, offset + "\"".length() + parameter.visibleLength() + "\"".length())) {
                if(visual.offset() == offset){
                    isStartOfDynamicParameter = (parameter instanceof DynamicParameter); 
                }
            }
        }

        /**
         * Depends on containingParameter, which holds only the first parameter found to contain
         * the caret.
         */
        public boolean isWithinDynamicParameter() {
            if (isWithinAnyParameter() && containingParameter instanceof DynamicParameter)
                return true;
            else return false;
        }

        public boolean isAtStartOfDynamicParameter() {
            return isStartOfDynamicParameter;
        }
    }
}
