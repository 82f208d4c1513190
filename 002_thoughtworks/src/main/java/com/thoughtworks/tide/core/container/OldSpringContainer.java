/*
 * Runs fixtures inside a chain of Spring application contexts: a suite context and a scenario
 * context loaded from XML, a precondition context holding the scenario's Lifecycle preconditions,
 * and a per-element context holding that element's fixtures. Calls must nest: startSuite,
 * startScenario, then startScenarioElement and endScenarioElement for each element, then
 * endScenario and endSuite. Each context is created with the previous one as parent, so a lookup
 * in an inner context also finds outer beans. Each end method closes its level and nulls the
 * field, which changes where bean() looks.
 */
package com.thoughtworks.tide.core.container;

import com.thoughtworks.tide.core.Content;
import com.thoughtworks.tide.core.Fixture;
import com.thoughtworks.tide.core.FixtureContainer;
import com.thoughtworks.tide.core.GenericFixture;
import com.thoughtworks.tide.core.Node;
import com.thoughtworks.tide.core.RowFixtureContainer;
import com.thoughtworks.tide.core.Scenario;
import com.thoughtworks.tide.core.ScenarioElement;
import com.thoughtworks.tide.core.Table;
import com.thoughtworks.tide.core.binding.Binding;
import com.thoughtworks.tide.core.binding.Clazz;
import com.thoughtworks.tide.core.binding.Language;
import com.thoughtworks.tide.core.binding.java.JavaBindingRepository;
import com.thoughtworks.tide.core.binding.reference.JavaReflectionElementResolver;
import com.thoughtworks.tide.core.binding.reference.PreconditionClassReference;
import com.thoughtworks.twist.core.utils.ClassPathResources;
import com.thoughtworks.twist.recorder.core.ITwistRecorder;
import com.thoughtworks.twist.recorder.core.NullTwistDriver;

import java.lang.reflect.AnnotatedElement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.Lifecycle;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.scripting.support.ScriptFactoryPostProcessor;

public class OldSpringContainer implements OldIOCContainer {
	/**
	 * System property names that can override the default XML locations below.
	 */
	private static final String APPLICATION_CONTEXT_SUITE_PROPERTY = "suiteContext";
	private static final String APPLICATION_CONTEXT_SCENARIO_PROPERTY = "scenarioContext";
	private static final String APPLICATION_CONTEXT_SUITE_XML = "applicationContext-suite.xml";
	private static final String APPLICATION_CONTEXT_SCENARIO_XML = "applicationContext-scenario.xml";

	private AbstractApplicationContext suiteContext;
	private AbstractApplicationContext scenarioContext;
	private GenericApplicationContext preConditionContext;
	private GenericApplicationContext elementContext;
	private List<Lifecycle> preConditions;

	@SuppressWarnings("unchecked")
	public <T> T bean(String beanName) {
		// Lookup goes to the innermost open level: the suite when no scenario is open, the
		// precondition context when no element is open, otherwise the element context.
		if (this.scenarioContext == null)
			return (T) this.suiteContext.getBean(beanName);
		if (this.elementContext == null)
			return (T) this.preConditionContext.getBean(beanName);
		return (T) this.elementContext.getBean(beanName);
	}

	public <T> T bean(Fixture fixture) {
		// The simple class name is turned into a bean name the same way fixtures are registered,
		// so the lookup finds the definition.
		return bean(getBeanName(fixture.getSimpleClassName()));
	}

	public <T> List<T> beans(Class<T> type) {
		List<T> result = new ArrayList<T>();
		// Collects only singletons already held by the suite and scenario contexts, so
		// precondition and element beans are left out; a missing or inactive context is skipped.
		collectBeans(type, result, suiteContext);
		collectBeans(type, result, scenarioContext);
		return result;
	}

	private <T> void collectBeans(Class<T> type, List<T> result, AbstractApplicationContext context) {
		if (context == null || !context.isActive())
			return;
		for (String name : context.getBeanFactory().getSingletonNames()) {
			Object bean = context.getBeanFactory().getSingleton(name);
			if (type.isInstance(bean)) {
				result.add((T) bean);
			}
		}
	}

	public void startSuite() {
		// The location comes from the suiteContext property if set, else the default XML; the
		// context loads when constructed, and a JVM shutdown hook is registered to close it.
		this.suiteContext = new ClassPathXmlApplicationContext(System.getProperty(APPLICATION_CONTEXT_SUITE_PROPERTY, APPLICATION_CONTEXT_SUITE_XML));
		this.suiteContext.registerShutdownHook();
		this.suiteContext.start();
	}

	public void startScenario(Scenario scenario) {
		// The property value may list several files separated by commas, e.g. "a.xml,b.xml" gives
		// two locations; the suite context is the parent.
		this.scenarioContext = new ClassPathXmlApplicationContext(System.getProperty(
				APPLICATION_CONTEXT_SCENARIO_PROPERTY, APPLICATION_CONTEXT_SCENARIO_XML).split(","), this.suiteContext);
		this.scenarioContext.registerShutdownHook();
		this.scenarioContext.start();
		startPreConditionContext(scenario);
	}

	private void startPreConditionContext(Scenario scenario) {
		// Definitions are registered before refresh, since a GenericApplicationContext can be
		// refreshed only once; the preconditions themselves are started only after the context is
		// running.
		this.preConditionContext = new GenericApplicationContext(this.scenarioContext);
		registerPreConditions(scenario);
		this.preConditionContext.refresh();
		this.preConditionContext.registerShutdownHook();
		this.preConditionContext.start();
		startPreConditions(scenario);
	}

	private void registerPreConditions(Scenario scenario) {
		for (Content preCondition : scenario.getPreConditions()) {
			// Each precondition text becomes a Java class name resolved through
			// PreconditionClassReference with the Lifecycle interface name; it is registered
			// lazily as a singleton, so it is created on first lookup.
			AnnotatedElement rTags = new PreconditionClassReference(Language.JAVA.toClassIdentifier(preCondition.getText()), Lifecycle.class.getName())
					.resolve(new JavaReflectionElementResolver());
			registerJavaBean(Language.JAVA.toIdentifier(preCondition.getText()), (Class<?>) rTags, this.preConditionContext, true, true);
		}
	}

	private void startPreConditions(Scenario scenario) {
		Lifecycle preCondition = null;
		this.preConditions = new ArrayList<Lifecycle>();
		for (Content preConditionContent : scenario.getPreConditions()) {
			// The bean name is derived as at registration; preconditions start in the order the
			// scenario lists them and are kept so endScenario can stop them.
			preCondition = (Lifecycle) bean(getBeanName(Language.JAVA.toIdentifier(preConditionContent.getText())));
			this.preConditions.add(preCondition);
			preCondition.start();
		}
	}

	private void explicitlyStopPreConditions(Scenario scenario) {
		if (!preconditionsExist())
			return;
		// Reversing in place stops the last-started precondition first: A, B, C started means C,
		// B, A stop.
		Collections.reverse(this.preConditions);
		for (Lifecycle preCondition : this.preConditions) {
			preCondition.stop();
		}
	}
	
    private boolean preconditionsExist() {
		// The list exists once startPreConditions has run, even when it is empty.
		if (this.preConditions != null)
			return true;
		return false;
	}

	public void startScenarioElement(ScenarioElement<? extends Node> element) {
        // Each element gets a fresh child of the precondition context, so its fixtures see
        // precondition, scenario and suite beans; definitions are added before the single refresh.
        this.elementContext = new GenericApplicationContext(this.preConditionContext);
        registerFixtures(element);
        registerScriptFactoryPostProcessor();
        this.elementContext.refresh();
        this.elementContext.registerShutdownHook();
        this.elementContext.start();
    }

    // Starts an element context without registering any fixtures.
    public void startScenarioElement() {
        this.elementContext = new GenericApplicationContext(this.preConditionContext);
        registerScriptFactoryPostProcessor();
        this.elementContext.refresh();
        this.elementContext.registerShutdownHook();
        this.elementContext.start();
    }

	private void registerFixtures(ScenarioElement<? extends Node> element) {
		FixtureContainer config = element.fixtureContainer();
		// Row fixture containers register nothing, and neither does a container with no fixture
		// list.
		if (config instanceof RowFixtureContainer)
			return;

        Binding<ScenarioElement<? extends Node>> binding = new JavaBindingRepository().findBindingFor(element);
        if (config.getFixtures() == null) {
			return;
		}
		for (Fixture fixture : config.getFixtures()) {
			// Only Java bindings register beans; fixtures of a Table element get non-singleton
			// definitions, so each lookup creates a new instance, while other elements share one
			// eagerly created singleton.
			if (binding.language() == Language.JAVA) {
				registerJavaBean(fixture, false, !(element instanceof Table));
			}
		}
	}

	private void registerScriptFactoryPostProcessor() {
		RootBeanDefinition scriptFactoryDefinition = new RootBeanDefinition(ScriptFactoryPostProcessor.class);
		// Spring's ScriptFactoryPostProcessor is added to this element context, so refresh can
		// process script-based bean definitions there.
		this.elementContext.registerBeanDefinition(".scriptFactoryPostProcessor", scriptFactoryDefinition);
	}

	private void registerJavaBean(Fixture fixture, boolean isBDDMode, boolean singleton) {
		// The fixture is mapped to a class name through the classpath and loaded; its simple name
		// becomes the bean id.
		Class<?> fixtureClass = Clazz.loadClass(ClassPathResources.getClassForFixture(fixture));
		registerJavaBean(fixtureClass.getSimpleName(), fixtureClass, this.elementContext, isBDDMode, singleton);
	}

	private void registerJavaBean(String beanId, Class<?> fixtureJavaClass, GenericApplicationContext iocContext, boolean isBDDMode, boolean singleton) {
		// Autodetect autowiring lets Spring choose constructor or by-type injection from beans in
		// the context chain; isBDDMode sets lazy creation, and singleton chooses a shared or
		// per-lookup instance.
		RootBeanDefinition beanDefn = new RootBeanDefinition(fixtureJavaClass, RootBeanDefinition.AUTOWIRE_AUTODETECT);
		beanDefn.setLazyInit(isBDDMode);
		beanDefn.setSingleton(singleton);
		iocContext.registerBeanDefinition(getBeanName(beanId), beanDefn);
	}

	private static String getBeanName(String className) {
		// Lower-cases only the first character: "LoginFixture" becomes "loginFixture", "X" becomes
		// "x", and an empty name stays empty.
		return (className.length() <= 1) ? className.toLowerCase() : className.substring(0, 1).toLowerCase()
				+ className.substring(1);
	}
	

	public void endSuite() {
		if (this.suiteContext != null) {
			this.suiteContext.close();
			this.suiteContext = null;
		}
	}

	public void endScenario(Scenario scenario) {
		// Preconditions are stopped before their context closes, and the precondition context
		// closes before its parent scenario context.
		if (this.preConditionContext != null) {
			explicitlyStopPreConditions(scenario);
			this.preConditionContext.close();
			this.preConditionContext = null;
		}
		if (this.scenarioContext != null) {
			this.scenarioContext.close();
			this.scenarioContext = null;
		}
	}

	public void endScenarioElement() {
		if (this.elementContext != null) {
			this.elementContext.close();
			this.elementContext = null;
		}
	}
	
	public ITwistRecorder getDriver() {
		// Returns a new NullTwistDriver on each call.
		return new NullTwistDriver();
	}

	public void register(String fixtureName) {
		// Registers the named fixture as an eagerly created singleton in the current element
		// context, which must already be open.
		registerJavaBean(new GenericFixture(new Content(fixtureName)), false, true);
	}


}
