/*
 * Decides, during a precondition rename, whether a matched list item is renamed along with the
 * selected one, by applying the method-signature rule for the given language to the two items.
 */
package com.thoughtworks.twist.core.elements;

import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.refactoring.ConceptRefactoringRule;
import com.thoughtworks.twist.core.refactoring.SameMethodSignatureRule;

public class PreconditionRefactoringRule implements ConceptRefactoringRule {
    private final Language language;

    private final Precondition precondition;

    public PreconditionRefactoringRule(Precondition precondition, Language language) {
        this.precondition = precondition;
        this.language = language;
    }

    /**
     * A match holds exactly when SameMethodSignatureRule for this language accepts the selected
     * and matched items, and a new rule object is made on each call.
     */
    public boolean valid(ListItem selectedStep, ListItem matchedStep) {
        boolean sameMethodSignatureRule = new SameMethodSignatureRule(language).valid(selectedStep, matchedStep);
        return sameMethodSignatureRule;
    }
}
