/*
 * Builds a chain of Spring application contexts: a suite context from XML, a scenario context from
 * one or more XML files parented on it, and generic precondition and element contexts parented on
 * the scenario context. Calls must nest, startSuite before startScenario before
 * startScenarioElement, and each end call closes its level and clears the field. Fixture classes
 * go in as autowired singletons named by their simple name with a lowercase first letter.
 */
package com.thoughtworks.twist.core.container;

import com.thoughtworks.tide.core.binding.Clazz;
import com.thoughtworks.twist.core.Fixture;
import com.thoughtworks.twist.core.execution.Language;
import com.thoughtworks.twist.core.utils.ClassPathResources;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.scripting.support.ScriptFactoryPostProcessor;

public class SpringContainer implements IOCContainer
{
    /**
     * System property that, when set, replaces the default suite resource path.
     */
    private static final String APPLICATION_CONTEXT_SUITE_PROPERTY         = "suiteContext";
    /**
     * System property holding a comma-separated list of scenario resource paths.
     */
    private static final String APPLICATION_CONTEXT_SCENARIO_PROPERTY      = "scenarioContext";
    private static final String APPLICATION_CONTEXT_SUITE_XML              = "applicationContext-suite.xml";
    private static final String APPLICATION_CONTEXT_SCENARIO_XML           = "applicationContext-scenario.xml";

    private AbstractApplicationContext                                  suiteContext;

    private AbstractApplicationContext                                  scenarioContext;

    private GenericApplicationContext                                   elementContext;

    private GenericApplicationContext                                   preconditionContext;

    /**
     * Searches the element, precondition, scenario and then suite context, skipping any that is
     * null, so a bean in a narrower context shadows one of the same name further up. The suite
     * context is asked last without a containsBean check, so an unknown name fails there.
     */
    public <T> T bean(String beanName)
    {
        beanName = getBeanName(beanName);
        if ((elementContext != null) && elementContext.containsBean(beanName))
        {
            return (T) elementContext.getBean(beanName);
        }
        else if ((preconditionContext != null) && preconditionContext.containsBean(beanName))
        {
            return (T) preconditionContext.getBean(beanName);
        }
        else if ((scenarioContext != null) && scenarioContext.containsBean(beanName))
        {
            return (T) scenarioContext.getBean(beanName);
        }
        return (T) suiteContext.getBean(beanName);
    }

    public <T> T fixture(Fixture fixture, Language language)
    {
        String className = fixture.toClassNameIn(language);
        return bean(className);
    }

    /**
     * Returns already-created singletons of the type from the suite and then the scenario context;
     * element and precondition contexts are not searched, and absent or inactive contexts are
     * skipped.
     */
    public <T> List<T> beans(Class<T> type)
    {
        List<T> result = new ArrayList<T>();
        collectBeans(type, result, suiteContext);
        collectBeans(type, result, scenarioContext);
        return result;
    }

    /**
     * Lowercases only the first character: "LoginPage" becomes "loginPage" and "X" becomes "x".
     */
    private static String getBeanName(String beanName)
    {
        if (beanName.length() <= 1)
        {
            return beanName.toLowerCase();
        }
        else
        {
            return new StringBuilder(beanName.substring(0, 1).toLowerCase()).append(beanName.substring(1)).toString();
        }
    }

    private <T> void collectBeans(Class<T> type, List<T> result, AbstractApplicationContext context)
    {
        if ((context != null) && context.isActive())
        {
            // Only singletons already registered in the factory are seen, so beans not yet created
            // are not returned.
            for (String name : context.getBeanFactory().getSingletonNames())
            {
                Object bean = context.getBeanFactory().getSingleton(name);
                if (type.isInstance(bean))
                {
                    result.add((T) bean);
                }
            }
        }
    }

    public void startSuite()
    {
        // The shutdown hook closes the context if the JVM exits before endSuite.
        suiteContext = new ClassPathXmlApplicationContext(System.getProperty(APPLICATION_CONTEXT_SUITE_PROPERTY, APPLICATION_CONTEXT_SUITE_XML));
        suiteContext.registerShutdownHook();
        suiteContext.start();
    }

    public void startScenario()
    {
        // Parented on the suite context, so scenario beans can refer to suite beans but not the
        // reverse.
        scenarioContext = new ClassPathXmlApplicationContext(System.getProperty(APPLICATION_CONTEXT_SCENARIO_PROPERTY, APPLICATION_CONTEXT_SCENARIO_XML).split(","), suiteContext);
        scenarioContext.registerShutdownHook();
        scenarioContext.start();
        preconditionContext = new GenericApplicationContext(scenarioContext);
        preconditionContext.refresh();
        preconditionContext.registerShutdownHook();
        preconditionContext.start();
    }

    public void startScenarioElement()
    {
        // Parented on the scenario context, not the precondition one, so autowiring in element
        // beans cannot reach precondition fixtures, though bean() still searches both.
        elementContext = new GenericApplicationContext(scenarioContext);
        // Registered before refresh because post-processors defined as beans are picked up while
        // the context refreshes.
        registerScriptFactoryPostProcessor();
        elementContext.refresh();
        elementContext.registerShutdownHook();
        elementContext.start();
    }

    private void registerScriptFactoryPostProcessor()
    {
        RootBeanDefinition bd = new RootBeanDefinition(ScriptFactoryPostProcessor.class);
        elementContext.registerBeanDefinition(".scriptFactoryPostProcessor", bd);
    }

    public void endSuite()
    {
        if (suiteContext != null)
        {
            suiteContext.close();
            suiteContext = null;
        }
    }

    public void endScenario()
    {
        // The precondition context is closed before the scenario context it is parented on.
        if (preconditionContext != null)
        {
            preconditionContext.close();
            preconditionContext = null;
        }
        if (scenarioContext != null)
        {
            scenarioContext.close();
            scenarioContext = null;
        }
    }

    public void endScenarioElement()
    {
        if (elementContext != null)
        {
            elementContext.close();
            elementContext = null;
        }
    }

    /**
     * Registers into the current element context, so startScenarioElement must have run for this
     * scenario element.
     */
    public void register(Fixture fixture, Language language)
    {
        Class<?> fixtureClass = Clazz.loadClass(ClassPathResources.getClassForFixture(fixture.toClassNameIn(language)));
        String key = getBeanName(fixtureClass.getSimpleName());
        registerJavaBean(key, fixtureClass, elementContext, false, true);

    }

    public void registerInPreconditionContext(Fixture fixture, Language language)
    {
        Class<?> fixtureClass = Clazz.loadClass(ClassPathResources.getClassForFixture(fixture.toClassNameIn(language)));
        String key = getBeanName(fixtureClass.getSimpleName());
        registerJavaBean(key, fixtureClass, preconditionContext, false, true);
    }

    /**
     * Autowire-autodetect lets Spring choose constructor or by-type setter injection; normalising
     * an already normalised id changes nothing.
     */
    private void registerJavaBean(String beanId, Class<?> aClass, GenericApplicationContext context, boolean lazy, boolean singleton)
    {
        RootBeanDefinition bd = new RootBeanDefinition(aClass, RootBeanDefinition.AUTOWIRE_AUTODETECT);
        bd.setLazyInit(lazy);
        bd.setSingleton(singleton);
        context.registerBeanDefinition(getBeanName(beanId), bd);
    }
}
