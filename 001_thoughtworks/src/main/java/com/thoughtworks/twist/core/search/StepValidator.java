/*
 * Accepts a search hit only when the line at its offset is a SimpleListItem whose method name in
 * the given language equals the referenced method's name. Its parameter count must also equal the
 * method's parameterCount.
 */
package com.thoughtworks.twist.core.search;

import com.thoughtworks.twist.core.Scenario;
import com.thoughtworks.twist.core.ScenarioSource;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.MethodReference;
import com.thoughtworks.twist.core.line.Line;
import com.thoughtworks.twist.core.line.SimpleListItem;

public final class StepValidator implements SearchValidator {
    private final MethodReference element;
    private final Language language;

    public StepValidator(MethodReference element, Language language) {
        this.element = element;
        this.language = language;
    }

    public boolean isValid(int offset, ScenarioSource source) {
        Scenario scenario = source.scenario();
        // The first line of the one-character range at offset is the line containing the hit.
        Line line = scenario.linesInRange(offset, 1).getLines().get(0);
        if (isStep(line) && hasSameMethodSignature(line))
            return true;
        return false;
    }

    /**
     * Called only after isStep, so the cast cannot fail. Name and parameter count must both match,
     * so an overload with a different arity is rejected.
     */
    private boolean hasSameMethodSignature(Line line) {
        SimpleListItem listItem = (SimpleListItem) line;
        if (listItem.toMethodNameIn(language).equals(element.getName())
                && listItem.parameters().size() == element.parameterCount())
            return true;
        return false;
    }

    private boolean isStep(Line line) {
        return line instanceof SimpleListItem;
    }
}
