/*
 * Backs the WebDriver section of the configuration editor's property sheet. The constructor
 * registers one descriptor per DriverProperty in a PropertiesTable. setConfigurationModel copies
 * the model's saved strings into the propertyValues map, and saveValues writes that map back. The
 * browser combo works with an index into settings.getSupportedBrowsers() on the UI side but stores
 * a lowercase browser code in the map, and the code converts between the two in both directions.
 * Whenever values are loaded or the browser changes, every descriptor's enabled flag is recomputed
 * through the current VisibilityStrategy. setConfigurationModel must run before saveValues, and
 * setUIRefresher before a browser change, because both rely on fields that start out null.
 */
package com.thoughtworks.twist.driver.webdriver;

import static com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistFileBrowserDescriptor.FileTypeStrategy.DIRECTORY_DIALOG;
import static com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistFileBrowserDescriptor.FileTypeStrategy.FILE_DIALOG;

import com.thoughtworks.twist.eclipse.core.utils.SelectionAdapter;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistConfigurationModel;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistPropertySource;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.UIRefresher;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.PropertiesTable;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.PropertiesTable.DriverProperty;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistCheckPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistComboBoxPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistFileBrowserDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistLinkDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistTextPropertyDescriptor;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettings;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettings.WebBrowser;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettingsFactory;
import com.thoughtworks.webdriver.recorder.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class WebDriverPropertySource implements TwistPropertySource {
	
	private final static String TOOLTIP_FOR_SCRIPT_LOCATION = "This is an optional field to launch the browser with custom settings, using a script.";
	final static String TOOLTIP_FOR_CHROME_DRIVER = "This is an optional field to launch the custom chrome server. If not given, Twist uses the bundled chrome server.";
	final static String TOOLTIP_FOR_IE_DRIVER = "This is an optional field to launch the custom IE server. If not given, Twist uses the bundled IE server.";
	private final static String TOOLTIP_FOR_BROWSER_PROFILE = "Location of the custom Firefox profile ";

	/**
	 * Registers the descriptors, keyed by their DriverProperty. The combo items come from the same
	 * settings.getSupportedBrowsers() array that getSelectedBrowserCode and
	 * getSelectedBrowserIndex index into, so combo positions and stored codes line up only while
	 * that array keeps its order. The settings and properties fields are already set here because
	 * instance field initializers run before the constructor body.
	 */
	public WebDriverPropertySource() {
		properties.put(PROPERTY_BROWSER, new TwistComboBoxPropertyDescriptor(PROPERTY_BROWSER.getPropertyName(), PROPERTY_BROWSER.getDisplayName(), this.settings.getSupportedBrowsers(), "Select the browser you want to use"));
		// The proxy entry is a help link rather than an editable value; its DriverProperty has an
		// empty name, which is what makes saveValues skip it.
		properties.put(PROXY_HELP, new TwistLinkDescriptor("Proxy needs to be set for recording on this browser", new HelpLinkSelectionListener("/com.thoughtworks.twist.help/html/selenium2.html#Proxy configuration while Recording and Playback")));
		properties.put(PROPERTY_SCRIPT_LOCATION, new TwistFileBrowserDescriptor(PROPERTY_SCRIPT_LOCATION.getPropertyName(), PROPERTY_SCRIPT_LOCATION.getDisplayName(), TOOLTIP_FOR_SCRIPT_LOCATION, FILE_DIALOG));
		properties.put(CHROME_SERVER_LOCATION, new TwistFileBrowserDescriptor(CHROME_SERVER_LOCATION.getPropertyName(), CHROME_SERVER_LOCATION.getDisplayName(), TOOLTIP_FOR_CHROME_DRIVER, FILE_DIALOG));
		properties.put(IE_SERVER_LOCATION, new TwistFileBrowserDescriptor(IE_SERVER_LOCATION.getPropertyName(), IE_SERVER_LOCATION.getDisplayName(), TOOLTIP_FOR_IE_DRIVER, FILE_DIALOG));
        properties.put(PROPERTY_JAVASCRIPT_ENABLED, new TwistCheckPropertyDescriptor(PROPERTY_JAVASCRIPT_ENABLED.getPropertyName(), PROPERTY_JAVASCRIPT_ENABLED.getDisplayName(), true, "To enable javascript on browser"));
        properties.put(PROPERTY_BROWSER_PROFILE, new TwistFileBrowserDescriptor(PROPERTY_BROWSER_PROFILE.getPropertyName(), PROPERTY_BROWSER_PROFILE.getDisplayName(), TOOLTIP_FOR_BROWSER_PROFILE,DIRECTORY_DIALOG));
        properties.put(PROPERTY_NATIVE_EVENTS, new TwistCheckPropertyDescriptor(PROPERTY_NATIVE_EVENTS.getPropertyName(), PROPERTY_NATIVE_EVENTS.getDisplayName(), false, ""));
        properties.put(PROPERTY_BROWSER_VERSION, new TwistTextPropertyDescriptor(PROPERTY_BROWSER_VERSION.getPropertyName(), PROPERTY_BROWSER_VERSION.getDisplayName(), "HTMLUnit browser version"));
        properties.put(PROPERTY_REAP_PROFILE, new TwistCheckPropertyDescriptor(PROPERTY_REAP_PROFILE.getPropertyName(), PROPERTY_REAP_PROFILE.getDisplayName(), true, "Should be \"true\" if temporary files and profiles are not to be deleted"));
	}
	
	public String[] getSupportedProperyNames() {
		return this.properties.getPropertyNames();
	}

	/**
	 * Stores the model and loads its values at once, so calling this again overwrites any unsaved
	 * edits held in propertyValues for the registered names.
	 */
	public void setConfigurationModel(TwistConfigurationModel model) {
		this.model = model;
		this.initializeProperties();
	}

	/**
	 * Writes every entry of propertyValues to the model, so setConfigurationModel must have run
	 * first. The script and profile paths are escaped with
	 * TwistFileBrowserDescriptor.getEscapedFilePath before saving; the Chrome and IE server paths
	 * are saved as entered. Entries with an empty name are not written.
	 */
	public void saveValues() {
		Set<Entry<String,Object>> propertyValuesEntrySet = this.propertyValues.entrySet();
		
		for (Entry<String, Object> entry : propertyValuesEntrySet) {
			String propertyName = entry.getKey();
			Object propValue = entry.getValue();
			if(propertyName.equals(PROPERTY_SCRIPT_LOCATION.getPropertyName()) 
					|| propertyName.equals(PROPERTY_BROWSER_PROFILE.getPropertyName())) {
				propValue = TwistFileBrowserDescriptor.getEscapedFilePath(propValue.toString());
			}
			if(!isInfoProperty(propertyName)) {
				this.model.setValue(propertyName, propValue);
			}
		}
	}

	/**
	 * An empty name marks a display-only entry; PROXY_HELP is the only property here whose name is
	 * empty.
	 */
	private boolean isInfoProperty(String propertyName) {
		return StringUtils.isEmpty(propertyName);
	}

	/**
	 * No single object backs this source; values are read one property at a time through
	 * getPropertyValue.
	 */
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		return (IPropertyDescriptor[]) this.properties.getAllDescriptors();
	}

	/**
	 * The browser combo expects the selected index, so for the browser this returns
	 * selectedBrowserIndex (-1 when nothing matched) rather than the stored code. Other properties
	 * return the map value, which is null for a name that was never loaded or set.
	 */
	public Object getPropertyValue(Object id) {
		String propertyName = (String) id;
		if ( propertyName.equalsIgnoreCase(PROPERTY_BROWSER.getPropertyName()) ){
			return this.selectedBrowserIndex;
		} else {
			return this.propertyValues.get(propertyName);
		}
	}

	public boolean isPropertySet(Object id) {
		/*
		 * Not implemented; always reports the property as unset.
		 */
		return false;
	}

	public void resetPropertyValue(Object id) {
		/*
		 * Not implemented; resetting does nothing.
		 */
	}

	/**
	 * For the browser, value is the combo index. It is turned into a code for the map and kept as
	 * selectedBrowserIndex, and then the descriptors and the UI are refreshed so that
	 * browser-specific fields follow the choice. For example, index 1 stores the lowercased
	 * WebBrowser for supportedBrowsers[1]. Any other value goes into the map with no refresh.
	 */
	public void setPropertyValue(Object id, Object value) {
		String propertyName = (String) id;
		if ( propertyName.equalsIgnoreCase(PROPERTY_BROWSER.getPropertyName()) ){
			this.propertyValues.put(PROPERTY_BROWSER.getPropertyName(), getSelectedBrowserCode((Integer) value));
			this.selectedBrowserIndex = (Integer) value;
			this.refreshDescriptors();
			// uiRefresher stays null until setUIRefresher is called, so that call has to come
			// first.
			this.uiRefresher.refresh();
		} else {
			this.propertyValues.put(propertyName, value);
		}
	}

	public void setUIRefresher(UIRefresher uiRefresher) {
		this.uiRefresher = uiRefresher;
	}
	
	/**
	 * Only swaps the strategy; enabled states change at the next refreshDescriptors call, made
	 * during loading or on a browser change.
	 */
	public void giveOnlyMandatoryProperties() {
		this.showStrategy = SHOW_MANDATORY;
	}

	/**
	 * Reads each registered name from the model, turning a missing value into an empty string and
	 * trimming whitespace, so " firefox " becomes "firefox". The browser goes through
	 * setBrowserProperty to become a combo index. Every other value is stored as it is and
	 * followed by a descriptor refresh.
	 */
	private void initializeProperties() {
		String[] propertyNames = properties.getPropertyNames();
		for (String propertyName : propertyNames) {
			String propertyValue = this.model.getPropertyValue(propertyName);
			if(propertyValue==null){
				propertyValue = "";
			}
			propertyValue = propertyValue.trim();
			if ( propertyName.equalsIgnoreCase(PROPERTY_BROWSER.getPropertyName()) ){
				this.setBrowserProperty(propertyValue);
			} else {
				this.propertyValues.put(propertyName, propertyValue);
				this.refreshDescriptors();
			}
		}
	}

	/**
	 * An unknown or empty value yields no WebBrowser, so the map entry and selectedBrowserIndex
	 * are left as they were (-1 on the first load). A known browser that is missing from the
	 * supported list gets index -1 and therefore an empty code.
	 */
	private void setBrowserProperty(String propertyValue) {
		WebBrowser browser = WebBrowser.byValue(propertyValue);
		if(browser != null){
			this.selectedBrowserIndex = this.getSelectedBrowserIndex(browser);
			this.propertyValues.put(PROPERTY_BROWSER.getPropertyName(), getSelectedBrowserCode(this.selectedBrowserIndex));
		}
	}

	/**
	 * Maps a combo index back to a code by finding the WebBrowser for that display text and
	 * lowercasing its toString(). An index outside 0..length-1, such as -1, yields the empty
	 * string.
	 */
	private String getSelectedBrowserCode(int index) {
		String[] supportedBrowsers = this.settings.getSupportedBrowsers();
		if(index < 0 || index >= supportedBrowsers.length) {
			return "";
		} else {
			return WebBrowser.byText(supportedBrowsers[index]).toString().toLowerCase();
		}
	}
	
	/**
	 * Searches the supported display strings in order, ignoring case, for the browser's display
	 * string; returns -1 when it is absent.
	 */
	private int getSelectedBrowserIndex(WebBrowser browser) {
		String[] supportedBrowsers = this.settings.getSupportedBrowsers();
		for (int i = 0; i < supportedBrowsers.length; i++) {
			if(supportedBrowsers[i].equalsIgnoreCase(browser.getDisplayString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Recomputes each descriptor's enabled flag from the current propertyValues through the active
	 * strategy.
	 */
	private void refreshDescriptors() {
		for (TwistPropertyDescriptor descriptor : properties.getAllDescriptors()) {
			this.showStrategy.changeDescriptorVisibility(descriptor);
		}
	}
	
	/**
	 * Asks the table which descriptors apply to the current values; the list is rebuilt on every
	 * call, so it reflects the latest map contents.
	 */
	private List<TwistPropertyDescriptor> applicableDescriptors() {
		return Arrays.asList(properties.getApplicableDescriptors(this.propertyValues));
	}

	private List<TwistPropertyDescriptor> mandatoryDescriptors() {
		return properties.getMandatoryDescriptors(MANDATORY_PROPERTIES);
	}
	
	/**
	 * The entries kept in mandatory mode: the browser, the browser version and the proxy help
	 * link. The two editable ones carry an asterisk in their display names.
	 */
	protected final List<DriverProperty> MANDATORY_PROPERTIES = Arrays.asList(new DriverProperty[] {PROPERTY_BROWSER, PROPERTY_BROWSER_VERSION, PROXY_HELP});

	/**
	 * Gives false when no browser is selected or the code is not recognised, so the proxy help
	 * link stays disabled.
	 */
	private static boolean needsProxy(Map<String, Object> propertyValues) {
		WebBrowser browser = getBrowserFromProperty(propertyValues);
		if(browser==null){
			return false;
		}
		return WebBrowser.getBrowsersNeedingProxy().contains(browser);
	}

	private static WebBrowser getBrowserFromProperty(Map<String, Object> propertyValues) {
		String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
		WebBrowser browser = WebBrowser.byValue(selectedProperty);
		return browser;
	}

	/**
	 * Decides whether a descriptor is enabled; SHOW_APPLICABLE and SHOW_MANDATORY are the two
	 * implementations here.
	 */
	public interface VisibilityStrategy {
		void changeDescriptorVisibility(TwistPropertyDescriptor descriptor);
	}
	
	/**
	 * Always applicable, because the browser choice is what the other properties depend on. The
	 * ampersand in a display name marks the keyboard mnemonic in SWT labels.
	 */
	static final DriverProperty PROPERTY_BROWSER = new DriverProperty() {
		public String getPropertyName() {
			return "webdriver.browser";
		}

		public String getDisplayName() {
			return "&Browser *";
		}

		@Override
		public boolean isValidFor(Map<String, Object> propertyValues) {
			return true;
		}
		
        @Override
		public boolean isInfo() {
			return false;
		}
	};
	
	/**
	 * Applies whenever the stored code resolves to a browser in WebBrowser.getAllBrowsers().
	 */
	static final DriverProperty PROPERTY_REAP_PROFILE = new DriverProperty() {

		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
			return WebBrowser.getAllBrowsers().contains(WebBrowser.byValue(selectedProperty));
		}

		public String getPropertyName() {
			return "webdriver.reap_profile";
		}

		public String getDisplayName() {
			return "&Reap Profile";
		}

		public boolean isInfo() {
			return false;
		}
	}; 
	
	/**
	 * Applies only when the stored code resolves to HTMLUNIT.
	 */
	static final DriverProperty PROPERTY_JAVASCRIPT_ENABLED = new DriverProperty() {
		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
			return WebBrowser.HTMLUNIT.equals(WebBrowser.byValue(selectedProperty));
		}

		public String getPropertyName() {
			return "webdriver.browser.javascriptEnabled";
		}

		public String getDisplayName() {
			return "Enable &Javascript";
		}

		public boolean isInfo() {
			return false;
		}
	};
	
    /**
     * Uses the same rule as PROPERTY_REAP_PROFILE: any browser in getAllBrowsers().
     */
    static final DriverProperty PROPERTY_SCRIPT_LOCATION = new DriverProperty() {
		public String getPropertyName() {
			return "webdriver.browser.script";
		}

		public String getDisplayName() {
			return "Browser &Script Location";
		}

		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
		    return WebBrowser.getAllBrowsers().contains(WebBrowser.byValue(selectedProperty));
		}

		public boolean isInfo() {
			return false;
		}
	}; 
		
	/**
	 * Applies only to FIREFOX; its descriptor opens a directory dialog, and saveValues escapes the
	 * chosen path.
	 */
	static final DriverProperty PROPERTY_BROWSER_PROFILE = new DriverProperty() {
		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
			return WebBrowser.FIREFOX.equals(WebBrowser.byValue(selectedProperty));
		}

		public String getPropertyName() {
			return "webdriver.browser.profile";
		}

		public String getDisplayName() {
			return "Browser &Profile";
		}

		public boolean isInfo() {
			return false;
		}
	};

	/**
	 * Applies whatever browser is selected.
	 */
	static final DriverProperty PROPERTY_NATIVE_EVENTS = new DriverProperty() {
		public boolean isValidFor(Map<String, Object> propertyValues) {
			return true;
		}

		public String getPropertyName() {
			return "webdriver.browser.nativeEvents";
		}

		public String getDisplayName() {
			return "Enable &Native Events";
		}

		public boolean isInfo() {
			return false;
		}
	};

	/**
	 * Applies only to HTMLUNIT; it is in MANDATORY_PROPERTIES, so it stays enabled in mandatory
	 * mode when HtmlUnit is chosen.
	 */
	static final DriverProperty PROPERTY_BROWSER_VERSION = new DriverProperty() {
		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
			return WebBrowser.HTMLUNIT.equals(WebBrowser.byValue(selectedProperty));
		}

		public String getPropertyName() {
			return "webdriver.browser.version";
		}

		public String getDisplayName() {
			return "Browser &version *";
		}

		public boolean isInfo() {
			return false;
		}
	};
	
	/**
	 * Applies only when the stored code resolves to CHROME.
	 */
	static final DriverProperty CHROME_SERVER_LOCATION = new DriverProperty() {
		public String getPropertyName() {
			return "webdriver.chrome.driver";
		}

		public String getDisplayName() {
			return "&Chrome Server";
		}

		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
			return WebBrowser.byValue(selectedProperty)==WebBrowser.CHROME;
		}
		
		public boolean isInfo() {
			return false;
		}
	}; 

	/**
	 * A display-only link. Its empty names keep it out of saveValues, and it is enabled only when
	 * needsProxy finds the selected browser in WebBrowser.getBrowsersNeedingProxy().
	 */
	static final DriverProperty PROXY_HELP = new DriverProperty() {
		@Override
		public boolean isValidFor(Map<String, Object> propertyValues) {
			return needsProxy(propertyValues);
		}
		
		public String getPropertyName() {
			return "";
		}

		public String getDisplayName() {
			return "";
		}

		public boolean isInfo() {
			return true;
		}

	};
	
	/**
	 * Applies only when the stored code resolves to IE.
	 */
	static final DriverProperty IE_SERVER_LOCATION = new DriverProperty() {
		public String getPropertyName() {
			return "webdriver.ie.driver";
		}

		public String getDisplayName() {
			return "&Internet Explorer Server";
		}

		public boolean isValidFor(Map<String, Object> propertyValues) {
			String selectedProperty = (String) propertyValues.get(PROPERTY_BROWSER.getPropertyName());
			return WebBrowser.byValue(selectedProperty)==WebBrowser.IE;
		}

		public boolean isInfo() {
			return false;
		}
	}; 

	/**
	 * When the link is clicked, opens the given plugin-relative help page, including its anchor,
	 * in the Eclipse workbench help system.
	 */
	private final class HelpLinkSelectionListener extends SelectionAdapter {
		private final String helpLink;

		private HelpLinkSelectionListener(String helpLink) {
			this.helpLink = helpLink;
		}

		@Override
		protected void handleSelection(SelectionEvent e) {
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(helpLink);
		}
	}
	
	/**
	 * The default strategy: a descriptor is enabled exactly when it applies to the current values.
	 */
	private final VisibilityStrategy SHOW_APPLICABLE = new VisibilityStrategy() {
		public void changeDescriptorVisibility(TwistPropertyDescriptor descriptor){
			List<TwistPropertyDescriptor> applicableList = applicableDescriptors();
            descriptor.setEnabled(applicableList.contains(descriptor));
        }
	};
	
	/**
	 * Enabled only if a descriptor both applies and is in MANDATORY_PROPERTIES. For example, with
	 * HtmlUnit selected the version field stays enabled, while Enable Javascript is disabled.
	 */
	private final VisibilityStrategy SHOW_MANDATORY = new VisibilityStrategy() {
		public void changeDescriptorVisibility(TwistPropertyDescriptor descriptor){
            List<TwistPropertyDescriptor> applicableList = applicableDescriptors();
            List<TwistPropertyDescriptor> mandatoryList  = mandatoryDescriptors();
            descriptor.setEnabled(applicableList.contains(descriptor) && mandatoryList.contains(descriptor));	
        }
	};
	
	private BrowserSettings settings = BrowserSettingsFactory.getBrowserSettings();
	
	/**
	 * Current values keyed by property name; the browser is held as its lowercase code, not as the
	 * combo index.
	 */
	private Map<String, Object> propertyValues = new HashMap<String, Object>();
	
	private TwistConfigurationModel model = null;

	/**
	 * -1 means no supported browser is selected.
	 */
	private int selectedBrowserIndex = -1;

	private UIRefresher uiRefresher;

	PropertiesTable properties = new PropertiesTable();

	private VisibilityStrategy showStrategy = SHOW_APPLICABLE;
}
