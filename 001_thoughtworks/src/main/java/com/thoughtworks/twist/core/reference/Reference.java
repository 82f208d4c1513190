/*
 * Common contract for names that an ElementResolver can turn into an element and check.
 */
package com.thoughtworks.twist.core.reference;

public interface Reference {

    /**
     * Placeholder whose validate passes silently but whose resolve always throws, so a problem
     * shows up only when it is resolved.
     */
    Reference NULL = new Reference() {

        public String getName() {
            return "Null Reference";
        }

        public <T> T resolve(ElementResolver<T> resolver) {
            throw new RuntimeException("Cannot resolve a null reference");
        }

        public void validate(ElementResolver<?> resolver) {
            // Nothing to do...
        }
    };

    <T> T resolve(ElementResolver<T> resolver);

    String getName();

    void validate(ElementResolver<?> resolver);

}
