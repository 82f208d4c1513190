/*
 * Checks each element of a scenario for references that cannot be resolved and returns the
 * problems as ValidationErrors instead of throwing. For every element, a ContentReferenceCollector
 * maps each piece of content to its reference, and the contents are sorted by line and then by
 * column. An invalid binding class produces a single error at the earliest content and ends
 * checking for that element. Elements without fixtures are passed over unless they are scenario
 * properties. Each remaining reference is validated against the element's resolver, and four
 * exception types are turned into errors that carry the content, a message and an exception.
 */
package com.thoughtworks.tide.core.execution;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioProperty;
import com.thoughtworks.tide.core.binding.reference.ElementResolver;
import com.thoughtworks.tide.core.binding.reference.ElementResolverRepository;
import com.thoughtworks.tide.core.binding.reference.InvalidReference;
import com.thoughtworks.tide.core.binding.reference.MemberReference;
import com.thoughtworks.tide.core.binding.reference.Reference;
import com.thoughtworks.tide.core.binding.reference.VariableReference;
import com.thoughtworks.tide.core.exception.ElementResolutionException;
import com.thoughtworks.tide.core.exception.MultipleFixtureException;
import com.thoughtworks.tide.core.exception.TagResolutionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Validation {

    /**
     * Index of the earliest content once the list is sorted by position.
     */
    private static final int FIRST_CONTENT = 0;
    private ElementResolverRepository resolverRepository;

    public static class ValidationError {
        public String message;
        public Content content;
        public Throwable exception;

        public ValidationError(String message, Content content) {
            this.message = message;
            this.content = content;
        }

        public String toString() {
            return message + " at line " + content.getLine() + ", column " + content.getColumn();
        }

    }

    public Validation(ElementResolverRepository repository) {
        resolverRepository = repository;
    }

    public List<ValidationError> validate(Scenario scenario, ParameterValues parameterValues) {
        // An empty list means no problem was found; elements are checked in scenario order, so
        // errors follow that order.
        List<ValidationError> errors = new ArrayList<ValidationError>();
        List<ScenarioElement<?>> listOfElements = scenario.getScenarioElements();
        for (ScenarioElement<?> element : listOfElements) {
            validateElement(element, scenario, errors, parameterValues);
        }
        return errors;
    }

    private void validateElement(ScenarioElement element, Scenario scenario, List<ValidationError> errors, ParameterValues parameterValues) {
        // A fresh collector per element, so references never carry over from one element to the
        // next.
        Scenario.ContentReferenceCollector collector = new Scenario.ContentReferenceCollector(scenario, resolverRepository);
        element.accept(collector);
        Map<Content, Reference> references = collector.referenceByContent;
        List<Content> sortedContents = sortByPosition(references);

        if (collector.invalidBindingReference != null) {
            // Sorting first makes this the content at the lowest line and column.
            Content content = sortedContents.get(FIRST_CONTENT);
            errors.add(createValidationError(new ElementResolutionException("binding class", collector.invalidBindingReference.getName(), content.getLine(), content.getColumn()), content));
            return;
        }

        FixtureContainer fixtureContainer = element.fixtureContainer();
        if (fixtureContainer.size() == 0 && !(element instanceof ScenarioProperty)) {
            return;
        }

        ElementResolver<?> resolver = resolverRepository.resolverFor(element);
        for (Content content : sortedContents) {
            Reference reference = references.get(content);
            // When parameter values are given, invalid references are not reported.
            if (parameterValues != null && reference instanceof InvalidReference) {
                continue;
            }
            try {
                if (reference != null) {
                    reference.validate(resolver);
                }
            } catch (TagResolutionException e) {
                errors.add(createValidationError(e, content));
            } catch (ElementResolutionException e) {
                errors.add(createValidationError(e, content));
            } catch (IllegalArgumentException e) {
                String message = e.getMessage() + " Got \"" + content.getText() + "\" at line " + content.getLine();
                ValidationError validationError = createValidationError(content, message);
                setErrorStackTrace(reference, validationError);
                errors.add(validationError);
            } catch (MultipleFixtureException e) {
                errors.add(createValidationError(content, e.getMessage()));
            }
        }
    }

    private void setErrorStackTrace(Reference reference, ValidationError validationError) {
        // The cast requires the reference to be a VariableReference around a MemberReference; any
        // other reference type throws ClassCastException here.
        VariableReference<MemberReference> variableReference = (VariableReference<MemberReference>) reference;
        MemberReference memberReference = variableReference.reference;
        setStackTrace(validationError, memberReference.getClassElement().getName(), memberReference.getName());
    }

    private ValidationError createValidationError(Content content, final String message) {
        final ValidationError validationError = new ValidationError(message, content);
        validationError.exception = createException(validationError);
        return validationError;
    }

    private Exception createException(final ValidationError validationError) {
        // Its toString() returns only the message, so printing it shows no exception class name.
        return new Exception() {
            private static final long serialVersionUID = 1L;

            public String toString() {
                return validationError.message;
            }
        };
    }

    private ValidationError createValidationError(TagResolutionException e, Content content) {
        ValidationError validationError = new ValidationError(e.getShortMessage(), content);
        validationError.content = content;
        validationError.exception = e;
        return validationError;
    }

    private ValidationError createValidationError(ElementResolutionException e, Content content) {
        ValidationError validationError = new ValidationError(e.getShortMessage(), content);
        validationError.content = content;
        // Rebuilt with the content's own line and column, so the reported position points at the
        // scenario text.
        validationError.exception = new ElementResolutionException(e.getType(), e.getInvalidElement(), content.getLine(), content.getColumn());
        if (e.getInvalidElementClass() != null) {
            String aClass = e.getInvalidElementClass();
            // An empty method name, since only the class is known.
            setStackTrace(validationError, aClass, "");
        }
        return validationError;
    }

    private void setStackTrace(ValidationError validationException, String aClass, String method) {
        int lineNumber = 0;
        // Replaces the whole trace with one frame; class "LoginFixture" and method "submit" give
        // "at LoginFixture.submit(LoginFixture.java:0)".
        validationException.exception.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(aClass, method, aClass + ".java", lineNumber)
        });
    }

    private List<Content> sortByPosition(Map<Content, Reference> references) {
        ArrayList<Content> listOfContent = new ArrayList<Content>();
        for (Content content : references.keySet()) {
            listOfContent.add(content);
        }
        // The map keeps no order, so positions are sorted: (3,5), (2,9) and (3,1) become (2,9),
        // (3,1), (3,5).
        Collections.sort(listOfContent, new Comparator<Content>() {
            public int compare(Content first, Content other) {
                int sameLine = new Integer(first.getLine()).compareTo(other.getLine());
                return sameLine == 0 ? new Integer(first.getColumn()).compareTo(other.getColumn()) : sameLine;
            }
        });
        return listOfContent;
    }
}
