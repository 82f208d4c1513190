/*
 * Extends ValidationModel with project initialisation, a step check that takes a
 * parameter-matching strategy, fixture and table-column lookups, and a switch between immediate
 * and default search. NONE supplies an implementation that reports nothing and answers every query
 * with false, so callers can hold it instead of null.
 */
package com.thoughtworks.twist.language.core;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.ValidationListener;
import com.thoughtworks.twist.core.execution.Fixtures;
import com.thoughtworks.twist.core.execution.RuntimeLanguage;
import com.thoughtworks.twist.core.fragments.Precondition;
import com.thoughtworks.twist.core.line.ListItem;
import com.thoughtworks.twist.core.line.SimpleListItem;
import com.thoughtworks.twist.core.validation.ValidationModel;
import com.thoughtworks.twist.eclipse.core.editor.problems.ParameterMatchingStrategy;

import org.eclipse.core.resources.IProject;

public interface LanguageValidationModel extends ValidationModel {

    /**
     * Null-object implementation: every validate method returns without notifying the observer, so
     * no problems are reported for any line.
     */
    LanguageValidationModel NONE = new LanguageValidationModel() {
        public void validateWorkflowTitle(RuntimeLanguage language, Fixture fixture, ValidationListener observer, int lineNumber, int actualOffset) {
        }

        public void validatePrecondition(Precondition precondition, RuntimeLanguage language, Fixture fixture, ValidationListener observer, int lineNumber, int actualOffset) {
        }

        public void validateListItem(RuntimeLanguage language, Fixtures fixtures, SimpleListItem listItem, ValidationListener observer, int lineNumber, int actualOffset) {
        }

        public void validateListItem(RuntimeLanguage language, Fixtures fixtures, SimpleListItem listItem, ValidationListener observer, int lineNumber, int actualOffset,
                ParameterMatchingStrategy.NonMatchingParametersStrategy strategy) {
        }

        // Returning false means a list item is never considered valid against any fixture under
        // this model.
        public boolean isValid(ListItem listItem, Fixture fixture, RuntimeLanguage language) {
            return false;
        }

        public void init(IProject project) {
        }

        // Under this model no fixture is ever found and no table column is ever accepted.
        public boolean fixtureExists(String fixtureName) {
            return false;
        }

        public boolean isValidTableColumn(String column) {
            return false;
        }

        // Search mode switches are ignored because this model performs no lookups.
        public void useImmediateSearch() {
        }

        public void useDefaultSearch() {
        }
    };

    /**
     * Binds the model to a project; NONE ignores the call.
     */
    void init(IProject project);

    /**
     * Validates a step with the given way of matching its parameters to the fixture method's.
     */
    void validateListItem(RuntimeLanguage language, Fixtures fixtures, SimpleListItem listItem, ValidationListener observer, int lineNumber, int actualOffset,
            ParameterMatchingStrategy.NonMatchingParametersStrategy strategy);

    boolean fixtureExists(String fixtureName);

    boolean isValidTableColumn(String column);

    void useImmediateSearch();

    void useDefaultSearch();
}
