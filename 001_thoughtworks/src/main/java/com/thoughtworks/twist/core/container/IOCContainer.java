/*
 * Resolves beans and fixtures by name and brackets work in paired start and end calls for suite,
 * scenario and scenario element. The register methods add fixture classes to the container.
 */
package com.thoughtworks.twist.core.container;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.Language;

public interface IOCContainer {
    <T> T bean(String className);

    <T> T fixture(Fixture name, Language language);

    void startSuite();

    void endSuite();

    void startScenario();

    void endScenario();

    void startScenarioElement();

    void endScenarioElement();

    void register(Fixture fixtureObj, Language language);

    void registerInPreconditionContext(Fixture fixtureObj, Language language);

    void addContainerListener(ContainerListener listener);

    void removeContainerListener(ContainerListener listener);

    boolean beanExists(String className);

}
