/*
 * Walks a scenario element as a visitor to find what a given piece of content refers to in the
 * fixture classes bound to it. Visiting the fixture container records a class reference for each
 * fixture, and makes the fixture whose class is the content itself the reference. The inner
 * ReferenceResolver then builds method, parameter or field references against those fixtures one
 * at a time, keeping the first that validates. A lookup made before the fixture container is
 * visited finds an empty fixture list and returns null.
 */
package com.thoughtworks.tide.core.binding.reference;

import com.thoughtworks.tide.core.Container;
import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.ListItem;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.ScenarioElementVisitor;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.TableHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReferenceFinder<C extends Container<? extends Node>> implements ScenarioElementVisitor<C> {

    protected Content content;
    protected ScenarioElement<C> container;
    /**
     * Stays null until a visit sets it; reference() hands it back as is.
     */
    protected Reference reference = null;
    /**
     * Holds one entry per fixture, in the order the container lists them, and the resolver tries
     * them in this order.
     */
    protected List<ClassReference> fixtureReferences = new ArrayList<ClassReference>();
    protected ElementResolver<?> resolver;
    protected final ReferenceResolver referenceResolver = new ReferenceResolver();
    protected final Language language;


    public AbstractReferenceFinder(Content content, ElementResolver<?> resolver, Language language) {
        this.content = content;
        this.resolver = resolver;
        this.language = language;
    }

    /**
     * Hook applied to each fixture reference before a member reference is built on it in resolve;
     * the default passes it through unchanged.
     */
    protected ClassReference decorate(ClassReference reference) {
        return reference;
    }

    public void visit(FixtureContainer config) {
        for (Fixture fixture : config.getFixtures()) {
            createFixtureClassReference(fixture);
        }
    }

    protected void createFixtureClassReference(Fixture fixture) {
        String className = fixture.getSimpleClassName();
        // The fixture matches when its class equals the content being searched, so the content
        // itself names that fixture.
        if (fixture.fixtureClass().equals(content)) {
            reference = new SimpleNameClassReference(className);
        }
        // Every fixture is added, the matching one included, as a separate instance from the one
        // stored in reference.
        fixtureReferences.add(new SimpleNameClassReference(className));
    }

    /**
     * Content and container visits do nothing here; only the fixture container and scenario
     * element visits record state.
     */
    public void visit(Content content) {
    }

    public void visit(C container) {
    }

    public void visit(ScenarioElement<C> scenarioElement) {
        this.container = scenarioElement;
    }

    public Reference reference() {
        return reference;
    }

    /**
     * Each constant builds one kind of reference from the same argument list and ignores the
     * arguments it does not need, so callers may pass null for those.
     */
    abstract static class ReferenceCreationStrategy {
        public static final ReferenceCreationStrategy PARAMETER_REFERENCE = new ReferenceCreationStrategy() {
            public Reference createReference(List<String> parameters, Language language, ClassReference r, String methodName, Content name) {
                Reference reference = new MethodReference(r, language.toIdentifier(methodName), parameters.toArray(new String[0]), language);
                // Example: parameters ["name", "age"] with content text "age" give a
                // ParameterReference at index 1 of the method; indexOf takes the first match if a
                // name repeats.
                if (parameters.contains(name.getText())) {
                    reference = new ParameterReference((MethodReference) reference, name.getText(), parameters.indexOf(name.getText()));
                }
                return reference;
            }
        };

        public static final ReferenceCreationStrategy FIELD_OR_SETTER_REFERENCE = new ReferenceCreationStrategy() {
            public Reference createReference(List<String> parameters, Language language, ClassReference r, String methodName, Content name) {
                return new FieldReference(r, language.toIdentifier(name.getText()), FieldReference.PropertyType.FIELD_OR_SETTER, language);
            }
        };

        public static final ReferenceCreationStrategy FIELD_OR_GETTER_REFERENCE = new ReferenceCreationStrategy() {
            public Reference createReference(List<String> parameters, Language language, ClassReference r, String methodName, Content name) {
                return new FieldReference(r, language.toIdentifier(name.getText()), FieldReference.PropertyType.FIELD_OR_GETTER, language);
            }
        };

        public static final ReferenceCreationStrategy METHOD_REFERENCE = new ReferenceCreationStrategy() {
            public Reference createReference(List<String> parameters, Language language, ClassReference r, String methodName, Content name) {
                // Built with no parameters, unlike PARAMETER_REFERENCE.
                return new MethodReference(r, language.toIdentifier(methodName), new String[0], language, false);
            }
        };

        public abstract Reference createReference(List<String> parameters, Language language, ClassReference r, String methodName, Content name);
    }

    class ReferenceResolver {
        public Reference resolveListReference(ListItem listItem) {
            return resolve(listItem.parameters(), ReferenceCreationStrategy.PARAMETER_REFERENCE, listItem.text(), content);
        }

        public MemberReference resolveTableFieldReference(Content column) {
            return (MemberReference) resolve(null, ReferenceCreationStrategy.FIELD_OR_SETTER_REFERENCE, null, column);
        }

        public MemberReference resolveRowFieldReference(Content columnName) {
            return (MemberReference) resolve(null, ReferenceCreationStrategy.FIELD_OR_GETTER_REFERENCE, null, columnName);
        }

        public MemberReference resolveTableMethodReference(String header, TableHeader tableHeader) {
            // Only headers listed as assertion columns map to methods; any other header gives null
            // without trying a fixture.
            if (tableHeader.assertionColumns().contains(header)) {
                return (MemberReference) resolve(null, ReferenceCreationStrategy.METHOD_REFERENCE, header, null);
            }
            return null;
        }

        /**
         * Tries each fixture in order and returns the first reference that validates. If none
         * validates, the reference built for the last fixture is returned anyway without having
         * passed validation, and with no fixtures the result is null.
         */
        private Reference resolve(List<String> parameters, ReferenceCreationStrategy referenceCreationStrategy, String methodName, Content column) {
            Reference resolved = null;
            for (ClassReference fixtureReference : fixtureReferences) {
                resolved = referenceCreationStrategy.createReference(parameters, language, decorate(fixtureReference), methodName, column);
                try {
                    resolved.validate(resolver);
                    break;
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException stops the search and reaches the caller, while
                    // any other runtime failure moves on to the next fixture.
                    throw e;
                } catch (RuntimeException e) {
                    //Ignore
                }
            }
            return resolved;
        }
    }
}
