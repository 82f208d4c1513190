/*
 * Sahi driver options that keep browser location, executable, options and NTLM settings as
 * properties and render them two ways. beanParameters returns the lines of a properties file,
 * mixing explanatory comment lines with sahi.<key> assignments. beanConfiguration returns bean
 * definitions whose ${sahi.*} placeholders name those same keys. configureDefaultValues fills the
 * properties for the OS's default browser from the OS-specific settings.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.core.DefaultTwistDriverOptions;
import com.thoughtworks.twist.driver.core.ITwistDriverOptions;

import java.util.ArrayList;
import java.util.List;

public class SahiDriverOptions extends DefaultTwistDriverOptions implements ITwistDriverOptions
{


    /**
     * Property keys; each one also becomes a sahi.<key> assignment in beanParameters.
     */
    static final String BROWSER_EXECUTABLE = "browserExecutable";
    static final String BROWSER_OPTIONS = "browserOptions";
    static final String PROXY_PORT = "port";
    public static final String BROWSER_LOCATION = "browserLocation";
    
    public static final String USE_NTLM = "useNTLM";
    public static final String NTLM_USER= "ntlmUser";

    public List<String> beanParameters()
    {
        List<String> arrayList = new ArrayList<String>();
        // Used only to build the profile-path example in a comment line.
        String projectLocation = twistProperty("project_path");
        arrayList.add("sahi."+ BROWSER_EXECUTABLE +" = "+twistProperty(BROWSER_EXECUTABLE));
        // An element holding only a newline, used as a spacer between groups of lines.
        arrayList.add("\n");
        arrayList.add("#Provide the absolute path of the browser executable");
        arrayList.add("#For mac, the path should be the firefox executable inside the \"Firefox.app/Contents/MacOS\" folder");
        // Only the location is wrapped in double quotes; the editor and BrowserPathAndOptions
        // remove them when reading it back.
        arrayList.add("sahi."+ BROWSER_LOCATION + " = " +"\""+twistProperty(BROWSER_LOCATION) + "\"");
        arrayList.add("\n");
        arrayList.add("#Browser Options");
        arrayList.add("#No value for IE 7");
        arrayList.add("#\"-nomerge\" for IE 8");
        arrayList.add("#\"-profile sahi/userdata/browser/ff/profiles/sahi<threadnumber> -no-remote\" for firefox");
        arrayList.add("#"+"\"-profile " + projectLocation + "/sahi/userdata/browser/ff/"+"profiles/sahi" + "<threadnumber>" + " -no-remote\" for firefox in mac");
        arrayList.add("sahi."+ BROWSER_OPTIONS +" = "+twistProperty(BROWSER_OPTIONS));
        arrayList.add("# set this if you need to supply a custom sahi folder to override. Twist defaults this to the bundled sahi folder path.");
        // Written with no value; the comment line above says the bundled folder is used in that
        // case.
        arrayList.add("sahi." + "basePath = ");
        arrayList.add("");
        arrayList.add("#Sahi NTLM properties");
        arrayList.add("#To enable NTLM, set the below property to true");
        // The stored string is written as is, "false" after configureDefaultValues.
        arrayList.add("sahi." + "ntlm = "  + twistProperty(USE_NTLM));
        arrayList.add("#Configure non-NTLM user, to get the login page for NTLM");
        arrayList.add("#format will be either USER_NAME@DOMAIN_NAME or MACHINE_NAME\\USER_NAME");
        arrayList.add("sahi." + "ntlm_user = "  + twistProperty(NTLM_USER));
        return arrayList;
    }

    public String beanConfiguration()
    {
        return 
        "    <bean id=\"sahiDriverFactory\" class=\"com.thoughtworks.twist.driver.sahi.DriverClient\"\n" + 
        "        init-method=\"start\" destroy-method=\"stop\" lazy-init=\"true\">\n" +
        "        <property name=\"sahiBasePath\" value=\"${sahi.basePath}\"/>\n" + 
        "        <property name=\"sahiNTLM\" value=\"${sahi.ntlm}\"/>\n" +
        "        <property name=\"sahiNTLMUser\" value=\"${sahi.ntlm_user}\"/>\n" + 
        "    </bean>\n" + 
        "    <bean id=\"browser\" factory-bean=\"sahiDriverFactory\" factory-method=\"getBrowser\"\n" + 
        "        lazy-init=\"true\" destroy-method=\"close\" scope=\"prototype\">\n" +
        "        <constructor-arg value=\"${sahi.browserLocation}\" />\n" + 
        "        <constructor-arg value=\"${sahi.browserExecutable}\" />\n" + 
        "        <constructor-arg value=\"${sahi.browserOptions}\" />\n" + 
        "    </bean>";
    }

    
    /**
     * The project path goes only into the browser options, for building profile paths. NTLM starts
     * disabled with an empty user.
     */
    public void configureDefaultValues(String projectPath) {
    	SahiOSSpecificBrowserSettings settings = SahiOSSpecificBrowserSettingsFactory.instance();
    	String defaultBrowser = settings.getDefaultBrowser(); 
    	setTwistProperty(BROWSER_LOCATION, settings.getDefaultBrowserPath(defaultBrowser));
    	setTwistProperty(BROWSER_EXECUTABLE, settings.getBrowserTerminationStringFor(defaultBrowser));
    	setTwistProperty(BROWSER_OPTIONS, settings.getProfileInformationFor(defaultBrowser, projectPath));
    	setTwistProperty(USE_NTLM, Boolean.toString(false));
    	setTwistProperty(NTLM_USER, "");
	}
}
