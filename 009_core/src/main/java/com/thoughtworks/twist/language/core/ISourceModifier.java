/*
 * Declares entry points for editing fixture sources: getting a FixtureSourceModifier for an
 * existing or a new fixture, formatting text, and choosing a recording script strategy.
 */
package com.thoughtworks.twist.language.core;

import com.thoughtworks.twist.recorder.core.DefaultMultilineScriptGenerationStrategy;

public interface ISourceModifier<T> {

    FixtureSourceModifier<T> resolveFixture(String fixtureName);

    FixtureSourceModifier<T> createFixture(String pkg, String className, String fixtureName);

    String formatContents(String text);


    /**
     * @return Multiline Recording Script Generation Strategy
     */
    DefaultMultilineScriptGenerationStrategy recordingScriptGenerationStrategy();


    void delete(T project);

}
