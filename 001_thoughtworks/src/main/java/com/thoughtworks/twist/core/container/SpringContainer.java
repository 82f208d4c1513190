/*
 * Implements the container on Spring with four layers of application context. One suite context,
 * loaded from XML and shared by all threads, is the parent of a per-thread scenario context, also
 * loaded from XML. Each thread also gets a precondition context and an element context, both
 * annotation contexts whose parent is that scenario context. Lookups search element, precondition,
 * scenario and then suite, so a narrower context shadows a wider one. Calls must follow suite,
 * then scenario, then element order, since each context is given its parent at creation. Suite and
 * scenario start failures go to listeners instead of being thrown.
 */
package com.thoughtworks.twist.core.container;

import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.Loggers;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.execution.java.Clazz;
import com.thoughtworks.twist.core.utils.ClasspathResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.scripting.support.ScriptFactoryPostProcessor;

public class SpringContainer implements IOCContainer {

    private static final Logger LOG = Loggers.REMOTE;
    /**
     * Resolves a fixture's class name to the class that register and registerInPreconditionContext
     * load.
     */
    private ClasspathResources CLASSPATH_RESOURCES = ClasspathResources.getDefault();

    /**
     * System properties that, when set, replace the default suite and scenario XML resources.
     */
    private static final String APPLICATION_CONTEXT_SUITE_PROPERTY = "suiteContext";
    private static final String APPLICATION_CONTEXT_SCENARIO_PROPERTY = "scenarioContext";

    private static final String APPLICATION_CONTEXT_SUITE_XML = "applicationContext-suite.xml";
    private static final String APPLICATION_CONTEXT_SCENARIO_XML = "applicationContext-scenario.xml";
    /**
     * These are per thread, so scenarios running on different threads keep separate contexts while
     * suiteContext stays shared.
     */
    private static final ThreadLocal<AbstractApplicationContext> scenarioContextThreadLocal = new ThreadLocal<>();
    private static final ThreadLocal<GenericApplicationContext> elementContextThreadLocal = new ThreadLocal<>();
    private static final ThreadLocal<GenericApplicationContext> preconditionContextThreadLocal = new ThreadLocal<>();

    public static final String LAUNCH_MODE = "launch_mode";
    public static final String RECORD_MODE = "record_mode";

    private AbstractApplicationContext suiteContext;
    private List<ContainerListener> listeners;

    private String[] scenarioContextXMLs;

    private String suiteContextXML;

    public SpringContainer() {
        // The scenario property may name several resources split on commas, e.g. "a.xml,b.xml"
        // gives two. Spaces around the commas are kept.
        this(System.getProperty(APPLICATION_CONTEXT_SUITE_PROPERTY, APPLICATION_CONTEXT_SUITE_XML), System.getProperty(APPLICATION_CONTEXT_SCENARIO_PROPERTY, APPLICATION_CONTEXT_SCENARIO_XML).split(","));
    }

    public SpringContainer(final String suiteContext, final String... scenarioContexts) {
        suiteContextXML = suiteContext;
        scenarioContextXMLs = scenarioContexts;
        listeners = new ArrayList<>();
    }

    @Override
	public void addContainerListener(final ContainerListener listener) {
        listeners.add(listener);
    }

    @Override
	public void removeContainerListener(final ContainerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized <T> T bean(final String name) {
        String beanName = getBeanName(name);
        if (elementContext() != null && elementContext().containsBean(beanName)) {
            LOG.trace("Fetch bean '{}':- resolved bean to bean named '{}'. Fetching from {} ", name, beanName, elementContext());
            return (T) elementContext().getBean(beanName);
        }
        if (preconditionContext() != null && preconditionContext().containsBean(beanName)) {
            LOG.trace("Fetch bean '{}':- resolved bean to bean named '{}'. Fetching from {} ", name, beanName, preconditionContext());
            return (T) preconditionContext().getBean(beanName);
        }
        if (scenarioContext() != null && scenarioContext().containsBean(beanName)) {
            LOG.trace("Fetch bean '{}':- resolved bean to bean named '{}'. Fetching from {} ", name, beanName, scenarioContext());
            return (T) scenarioContext().getBean(beanName);
        }
        LOG.trace("Fetch bean '{}':- resolved bean to bean named '{}'. Fetching from {} ", name, beanName, suiteContext);
        return (T) suiteContext.getBean(beanName);
    }

    @Override
    public synchronized <T> T fixture(Fixture fixture, Language language) {
        return (T) bean(fixture.toClassNameIn(language));
    }

    /**
     * Empty and one-letter names take the early branch because substring(0, 1) throws on an empty
     * string. For example, "LoginPage" gives "loginPage" and "X" gives "x".
     */
    private static String getBeanName(final String name) {
        // Bean name is the given name with its first letter lower-cased
        if (name.length() <= 1) {
            return name.toLowerCase();
        }
        return new StringBuilder(name.substring(0, 1).toLowerCase()).append(name.substring(1)).toString();
    }

    @Override
    public synchronized void startSuite() {
        try {
            // If loading throws, suiteContext keeps its previous value, which is null on first
            // start. The error is printed and passed to listeners rather than rethrown.
            suiteContext = new ClassPathXmlApplicationContext(suiteContextXML);
            LOG.debug("Initializing Spring Container: Using application context: Bean factory is {}", suiteContextXML,
                    suiteContext.getBeanFactory());
            // The shutdown hook closes the context at JVM exit even if endSuite is never called.
            suiteContext.registerShutdownHook();
            suiteContext.start();
        } catch (Throwable e) {
            System.out.println(e.toString());
            fireContainerInitializationFailed(new StringBuilder().append("Unable to load suite configuration:")
                    .append(suiteContextXML).toString(), e);
        }
    }

    private void fireContainerInitializationFailed(final String msg, final Throwable t) {
        // Listeners run in the order they were added.
        for (ContainerListener listener : listeners) {
            listener.containerInitializationFailed(msg, t);
        }
    }

    @Override
    public synchronized void startScenario() {
        try {
            LOG.debug("Starting scenario: Using classpath resources {}", scenarioContextXMLs);
            // The XML context is built with suiteContext as its parent and refreshes in its
            // constructor. The precondition context has to be created after it, because it takes
            // the scenario context as its parent, and it needs an explicit refresh.
            setScenarioContext(scenarioContextXMLs);
            scenarioContext().registerShutdownHook();
            scenarioContext().start();
            setPreconditionContext();
            preconditionContext().refresh();
            preconditionContext().registerShutdownHook();
            preconditionContext().start();
            LOG.debug("Started scenarioContext and preConditionContext");
        } catch (Throwable e) {
            // A failure partway leaves whatever thread-local contexts were already set, and
            // endScenario closes those that exist.
            fireContainerInitializationFailed(("Unable to load scenario configuration:")
                    .concat(Arrays.toString(scenarioContextXMLs)), e);
        }
    }

    private void setPreconditionContext() {
        AnnotationConfigApplicationContext preconditionContext = new AnnotationConfigApplicationContext();
        preconditionContext.setParent(scenarioContext());
        preconditionContextThreadLocal.set(preconditionContext);
    }

    private GenericApplicationContext preconditionContext() {
        return preconditionContextThreadLocal.get();
    }

    private void setScenarioContext(final String[] scenarioContextResources) {
        scenarioContextThreadLocal.set(new ClassPathXmlApplicationContext(scenarioContextResources, suiteContext));
    }

    private AbstractApplicationContext scenarioContext() {
        return scenarioContextThreadLocal.get();
    }

    @Override
	public synchronized void startScenarioElement() {
        // There is no try/catch here, so element start failures reach the caller. The
        // post-processor is registered before refresh so that it takes part in that refresh. The
        // element context's parent is the scenario context, not the precondition context.
        setElementContext();
        registerScriptFactoryPostProcessor();
        elementContext().refresh();
        elementContext().registerShutdownHook();
        elementContext().start();
    }

    private GenericApplicationContext elementContext() {
        return elementContextThreadLocal.get();
    }

    private void setElementContext() {
        AnnotationConfigApplicationContext elementContext = new AnnotationConfigApplicationContext();
        elementContext.setParent(scenarioContext());
        elementContextThreadLocal.set(elementContext);
    }

    private void registerScriptFactoryPostProcessor() {
        RootBeanDefinition beanDefinition = new RootBeanDefinition(ScriptFactoryPostProcessor.class);
        elementContext().registerBeanDefinition(".scriptFactoryPostProcessor", beanDefinition);
    }

    @Override
	public synchronized void endSuite() {
        // The null check makes a second endSuite, or one after a failed start, a no-op.
        if (suiteContext != null) {
            suiteContext.close();
            suiteContext = null;
        }
    }

    @Override
	public synchronized void endScenario() {
        // Closes the child precondition context before its parent. Each slot is cleared so bean()
        // stops consulting it and the thread's next scenario starts fresh. The element context is
        // closed only by endScenarioElement.
        if (preconditionContext() != null) {
            preconditionContext().close();
            preconditionContextThreadLocal.set(null);
        }
        if (scenarioContext() != null) {
            scenarioContext().close();
            scenarioContextThreadLocal.set(null);
        }
        LOG.debug("Closed scenarioContext and preconditionContext");
    }

    @Override
	public synchronized void endScenarioElement() {
        if (elementContext() != null) {
            elementContext().close();
            elementContextThreadLocal.set(null);
        }
    }

    @Override
	public synchronized void register(final Fixture fixtureObj, final Language language) {
        // This needs a started scenario element, since the definition goes into this thread's
        // element context. For example, a class named LoginPage is registered as "loginPage".
        String className = CLASSPATH_RESOURCES.classFor(fixtureObj.toClassNameIn(language));
        Class<?> fixtureClass = Clazz.loadClass(className);
        registerJavaBean(getBeanName(fixtureClass.getSimpleName()), fixtureClass, elementContext(), false, true);
    }

    @Override
	public synchronized void registerInPreconditionContext(final Fixture fixtureObj, final Language language) {
        String className = CLASSPATH_RESOURCES.classFor(fixtureObj.toClassNameIn(language));
        Class<?> fixtureClass = Clazz.loadClass(className);
        // Works like register, but into the precondition context, which lives from startScenario
        // to endScenario.
        registerJavaBean(getBeanName(fixtureClass.getSimpleName()), fixtureClass, preconditionContext(), false, true);
    }

    private void registerJavaBean(final String beanId, final Class<?> aClass, final GenericApplicationContext context, final boolean lazy, final boolean singleton) {
        LOG.debug("Registering bean id {} of type {} under context {}, isLazy?={}, singleton?={}", beanId, aClass, context, lazy, singleton);

        String beanName = getBeanName(beanId);
        // getBeanName returns an already converted id unchanged. With singleton true, as both
        // callers pass, an existing definition is kept, so registering the same fixture twice does
        // nothing.
        boolean containsDefinition = context.containsBeanDefinition(beanName);
        if(containsDefinition && singleton) return;
        // autowire mode 4: autodetect
        RootBeanDefinition beanDefinition = new RootBeanDefinition(aClass, 4);
        beanDefinition.setLazyInit(lazy);
        beanDefinition.setSingleton(singleton);
        context.registerBeanDefinition(beanName, beanDefinition);
    }

    @Override
    public String toString() {
        // Shows the scenario context of the calling thread only.
        return new StringBuilder("SpringContainer: using suiteCotext is [").append(suiteContext).append("], scenarioContext [")
                .append(scenarioContext()).append("]").toString();
    }

    public Object getScenarioExecutionHooksInstance() {
        try {
            // Uses the same lookup order as bean(). Any Exception, such as a missing bean or an
            // unstarted suite, yields null.
            Object hooks = bean("twistScenarioHooks");
            return hooks;
        } catch (Exception e) {
            LOG.debug("Failed to get scenario hook instance");
            return null;
        }
    }

    @Override
	public boolean beanExists(final String name) {
        // Uses the same search order as bean() but is not synchronized. It throws if suiteContext
        // is null and no narrower context has the name.
        String beanName = getBeanName(name);
        if (elementContext() != null && elementContext().containsBean(beanName)) {
            return true;
        }
        if (preconditionContext() != null && preconditionContext().containsBean(beanName)) {
            return true;
        }
        if (scenarioContext() != null && scenarioContext().containsBean(beanName)) {
            return true;
        }
        if (suiteContext.containsBean(beanName)) {
            return true;
        }
        return false;
    }
}
