/*
 * Hands out beans and fixture instances and brackets suite, scenario and scenario-element
 * lifetimes with start and end calls, so fixtures can be registered per element or per
 * precondition context.
 */
package com.thoughtworks.twist.core.container;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.Language;

import java.util.List;

public interface IOCContainer
{
    <T> T bean(String beanName);

    <T> T fixture(Fixture fixture, Language language);

    void startSuite();

    void endSuite();

    void startScenario();

    void endScenario();

    void startScenarioElement();

    void endScenarioElement();

    <T> List<T> beans(Class<T> type);

    void register(Fixture fixture, Language language);

    void registerInPreconditionContext(Fixture fixture, Language language);
}
