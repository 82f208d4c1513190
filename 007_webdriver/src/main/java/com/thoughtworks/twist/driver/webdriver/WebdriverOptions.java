/*
 * Describes the WebDriver driver's project configuration as two matching pieces. beanConfiguration
 * emits a Spring XML fragment whose property values are ${...} placeholders, and beanParameters
 * emits the properties lines that define those placeholders, both using the same key constants.
 * Adding a placeholder to the XML therefore needs a matching key line in beanParameters. The
 * browser bean's id comes from driverBeanId, so changing it there changes the XML as well.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.driver.core.DefaultTwistDriverOptions;

import java.util.List;

public class WebdriverOptions extends DefaultTwistDriverOptions {

    /**
     * These property keys are shared by the XML placeholders and the generated properties lines,
     * so changing a value renames both at once.
     */
    public static final String WEBDRIVER_BROWSER = "webdriver.browser";
    public static final String WEBDRIVER_SCRIPT_PATH = "webdriver.browser.script";
    public static final String WEBDRIVER_BROWSER_PROFILE = "webdriver.browser.profile";
    public static final String WEBDRIVER_ENABLE_JAVASCRIPT = "webdriver.browser.javascriptEnabled";
    public static final String WEBDRIVER_ENABLE_NATIVE_EVENTS = "webdriver.browser.nativeEvents";
    public static final String WEBDRIVER_BROWSER_VERSION = "webdriver.browser.version";
    /**
     * These are the HtmlUnit browser versions, the same names listed in the version hint line that
     * beanParameters writes.
     */
    public static final String[] HTMLUNIT_BROWSER_VERSIONS = new String[] { "FIREFOX_3", "FIREFOX_3_6",
            "INTERNET_EXPLORER_6", "INTERNET_EXPLORER_7", "INTERNET_EXPLORER_8" };

    protected static final String WEBDRIVER_REAP_PROFILE = "webdriver.reap_profile";

    @Override
    public String beanConfiguration() {
        // Builds three beans. The first sets the reap-profile key as a system property. The second
        // is a lazily created factory, started and stopped through its start and stop methods and
        // configured from the placeholders. The third is the browser bean, obtained from the
        // factory's getBrowser with ${webdriver.browser} as its argument and closed with quit.
        return "    <bean id=\"webDriverSysProperty\" class=\"com.thoughtworks.twist.core.SystemPropertyInitializingBean\">\n"
                + "       <property name=\"systemProperties\">\n"
                + "         <map>\n"
                + "           <entry key=\""
                + WEBDRIVER_REAP_PROFILE
                + "\" value=\"${"
                + WEBDRIVER_REAP_PROFILE
                + "}\"/>\n"
                + "         </map>\n"
                + "       </property>\n"
                + "       <!-- you can also un-comment the 'locations' property definition and put all your webdriver config under 'src/webdriver.properties' --> \n"
                + "       <!-- <property name=\"locations\">\n"
                + "         <value>classpath:webdriver.properties</value>\n"
                + "       </property> -->\n"
                + "    </bean>\n\n"
                + "    <bean id=\"webDriverFactory\" class=\"com.thoughtworks.twist.driver.webdriver.WebDriverFactory\"\n"
                + "        init-method=\"start\" destroy-method=\"stop\" lazy-init=\"true\">\n"
                + "        <property name=\"enableNativeEvents\" value=\"${"
                + WEBDRIVER_ENABLE_NATIVE_EVENTS
                + "}\"/> \n"
                + "        <property name=\"javascriptEnabled\" value=\"${"
                + WEBDRIVER_ENABLE_JAVASCRIPT
                + "}\"/> \n"
                + "        <property name=\"htmlUnitBrowserVersion\" value=\"${"
                + WEBDRIVER_BROWSER_VERSION
                + "}\"/> \n"
                + "        <property name=\"scriptPath\" value=\"${"
                + WEBDRIVER_SCRIPT_PATH
                + "}\"/> \n"
                + "        <property name=\"profilePath\" value=\"${"
                + WEBDRIVER_BROWSER_PROFILE
                + "}\"/> \n"
                + "        <property name=\"chromeServer\" value=\"${webdriver.chrome.driver}\"/> \n"
                + "        <property name=\"iEServer\" value=\"${webdriver.ie.driver}\"/> \n"
                + "    </bean>\n"
                + "    <bean id=\""
                + driverBeanId()
                + "\" factory-bean=\"webDriverFactory\" factory-method=\"getBrowser\"\n"
                + "        lazy-init=\"true\" destroy-method=\"quit\" scope=\"singleton\">\n"
                + "        <constructor-arg value=\"${" + WEBDRIVER_BROWSER + "}\" />\n" + "    </bean>";
    }

    /**
     * Used as the id of the browser bean in beanConfiguration.
     */
    @Override
    public String driverBeanId() {
        return "browser";
    }

    @Override
    public List<String> beanParameters() {
        // Starts from the parent's lines and appends to that list. Lines beginning with # are
        // comments in properties syntax, and empty strings give blank separator lines.
        List<String> beanParameters = super.beanParameters();
        beanParameters
                .add("#possible values for browser can be chrome, firefox, ie, htmlunit");
        beanParameters.add(String.format("%s=%s", WEBDRIVER_BROWSER, twistProperty(WEBDRIVER_BROWSER)));
        beanParameters.add(String.format("%s=%s", WEBDRIVER_SCRIPT_PATH, twistProperty(WEBDRIVER_SCRIPT_PATH)));
        beanParameters.add(String.format("%s=%s", WEBDRIVER_BROWSER_PROFILE, twistProperty(WEBDRIVER_BROWSER_PROFILE)));
        // These are fixed defaults rather than stored settings; String.format gives, for example,
        // webdriver.browser.javascriptEnabled=true and webdriver.browser.nativeEvents=false.
        beanParameters.add(String.format("%s=%s", WEBDRIVER_ENABLE_JAVASCRIPT, "true"));
        beanParameters.add(String.format("%s=%s", WEBDRIVER_ENABLE_NATIVE_EVENTS, "false"));
        beanParameters.add("");
        beanParameters.add("#This is an optional field to launch the custom chrome server. If not given, Twist uses the bundled chrome server.");
        // Written with an empty value so the chromeServer placeholder in beanConfiguration still
        // has a key to resolve to; the IE line below does the same for iEServer.
        beanParameters.add("webdriver.chrome.driver=");
        beanParameters.add("");
        beanParameters.add("#This is an optional field to launch the custom IE server. If not given, Twist uses the bundled IE server.");
        beanParameters.add("webdriver.ie.driver=");
        beanParameters.add("");
        beanParameters
                .add("#"
                        + WEBDRIVER_BROWSER_VERSION
                        + " is applicable only for HtmlUnit, e.g FIREFOX_3, FIREFOX_3_6, INTERNET_EXPLORER_6, INTERNET_EXPLORER_7, INTERNET_EXPLORER_8");
        // An unset version is written empty, so the htmlUnitBrowserVersion placeholder still resolves.
        beanParameters.add(String.format("%s=%s", WEBDRIVER_BROWSER_VERSION, twistProperty(WEBDRIVER_BROWSER_VERSION)));
        // Defines the webdriver.reap_profile key used by the first bean's system property entry;
        // the line reads webdriver.reap_profile=true.
        beanParameters.add(String.format("%s=%s", WEBDRIVER_REAP_PROFILE, "true"));

        return beanParameters;
    }

}
