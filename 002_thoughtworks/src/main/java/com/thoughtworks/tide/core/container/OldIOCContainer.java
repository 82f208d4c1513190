/*
 * Declares a suite, scenario and scenario-element lifecycle with paired start and end methods,
 * plus bean lookups by name, fixture or type, fixture registration and access to a recorder
 * driver.
 */
package com.thoughtworks.tide.core.container;

import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;

import java.util.List;

public interface OldIOCContainer {
    <T> T bean(String beanName);

    <T> T bean(Fixture id);

    void startSuite();

    void endSuite();

    void startScenario(Scenario scenario);

    void endScenario(Scenario scenario);

    void startScenarioElement(ScenarioElement<? extends Node> element);

    void endScenarioElement();

    <T> List<T> beans(Class<T> type);

    ITwistRecorder getDriver();

    void register(String fixture);

    void startScenarioElement();
}
