/*
 * Exposes the Sahi entries of the Twist configuration to the Eclipse properties editor, keeping
 * edits in a local map until saveValues writes them back to the model. setConfigurationModel must
 * come first. It loads each table entry from the model, or from its descriptor's default, strips
 * surrounding quotes, and seeds the browser descriptor with the stored location, executable and
 * options. A browser choice arrives as one BrowserPathAndOptions value and is split into three map
 * entries. On save, the location and base path are escaped and quoted again.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistConfigurationModel;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistPropertySource;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.UIRefresher;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistCheckPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistFileBrowserDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistPropertyDescriptor;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors.TwistTextPropertyDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class SahiPropertySource implements TwistPropertySource {
	
	private static final String SAHI_BROWSER_OPTIONS = "sahi.browserOptions";
	private static final String SAHI_BROWSER_LOCATION = "sahi.browserLocation";
	private static final String SAHI_BROWSER_EXECUTABLE = "sahi.browserExecutable";
	private static final String SAHI_USE_NTLM = "sahi.ntlm";
	private static final String SAHI_NTLM_USER = "sahi.ntlm_user";
	private static final String SAHI_BASE_PATH = "sahi.basePath";

	private TwistConfigurationModel configurationModel;
	private Map<String, Object> propertyValues = new HashMap<String, Object>();
	
	/**
	 * Rows of property name and descriptor; findDescriptor and initializeProperties walk this
	 * table, so a property needs a row here to get a default or a loaded value. getBrowserList
	 * runs while the object is being constructed, so the platform factory is consulted at that
	 * point.
	 */
	private final Object[][] propertiesTable = {
		{ SAHI_BROWSER_EXECUTABLE, new SahiBrowserSettingsDescriptor(SAHI_BROWSER_EXECUTABLE, "Browser *", getBrowserList(), "Select the browser's executabe file") },
		{ SAHI_BASE_PATH, new TwistFileBrowserDescriptor(SAHI_BASE_PATH, "Sahi base path", "Location where Sahi is installed under Twist", TwistFileBrowserDescriptor.FileTypeStrategy.DIRECTORY_DIALOG)},
		{ SAHI_USE_NTLM, new TwistCheckPropertyDescriptor(SAHI_USE_NTLM, "Use NTLM", false, "To use NT Lan Manager security protocols")},
		{ SAHI_NTLM_USER, new TwistTextPropertyDescriptor(SAHI_NTLM_USER, "NTLM User", "Username while using NTLM")}
	};
	
	@Override
	public String[] getSupportedProperyNames() {
		// Six names, two more than the table: browser options and location have no descriptor of
		// their own and are filled only through the browser executable entry.
		return new String[] {SAHI_BROWSER_OPTIONS, SAHI_BROWSER_LOCATION, SAHI_BROWSER_EXECUTABLE, SAHI_BASE_PATH, SAHI_USE_NTLM, SAHI_NTLM_USER};
	}

	/**
	 * Turns each supported browser name into its termination string, keeping list order; these
	 * become the choices offered by the browser descriptor.
	 */
	private String[] getBrowserList() {
		List<String> supportedBrowsers = SahiOSSpecificBrowserSettingsFactory.instance().getSupportedBrowsers();
		String[] browserTerminationStrings = new String[supportedBrowsers.size()];
		for (int i = 0; i < supportedBrowsers.size(); i++) {
			browserTerminationStrings[i] = SahiOSSpecificBrowserSettingsFactory.instance().getBrowserTerminationStringFor(supportedBrowsers.get(i));
		}
		return browserTerminationStrings;
	}
	
	@Override
	public void setConfigurationModel(TwistConfigurationModel model) {
		configurationModel = model;
		initializeProperties();
	}
	
	@Override
	public void saveValues() {
		for (Map.Entry<String, Object> entry : propertyValues.entrySet()) {
			String propName = entry.getKey();
			Object propValue = entry.getValue();
			// Location and base path are stored escaped and quoted; for example C:\Tools\sahi is
			// written as "C:\\Tools\\sahi", quotes included.
			if (propName.equals(SAHI_BROWSER_LOCATION) || propName.equals(SAHI_BASE_PATH)) {
				propValue = sanitize(propValue.toString());
			}
			configurationModel.setValue(propName, propValue);
		}
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Every descriptor is tagged with the Sahi category on each call, so they group together;
		// the cast relies on each table entry being a PropertyDescriptor.
		IPropertyDescriptor[] propertyDescriptors = new IPropertyDescriptor[propertiesTable.length];
		for (int i = 0; i < propertiesTable.length; i++) {
			PropertyDescriptor descriptor = (PropertyDescriptor)propertiesTable[i][1];
			propertyDescriptors[i] = descriptor;
			descriptor.setCategory("Sahi");
		}
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object name) {
		String propName = (String)name;
		if(propName.equals(SAHI_BROWSER_EXECUTABLE)) {
			return -1;
		}
		// A known name whose value is null reads as an empty string, and a name never stored gives
		// null.
		if(propertyValues.containsKey(propName)) {
			Object object = propertyValues.get(propName);
			return object == null ? "" : object;
		} else {
			return null;
		}
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		String propertyId = (String) id;
		// The browser editor hands back path, executable and options together; they are stored
		// under three separate keys so that saveValues writes each one.
		if(propertyId.equals(SAHI_BROWSER_EXECUTABLE)) {
			BrowserPathAndOptions values = (BrowserPathAndOptions)value;
			propertyValues.put(SAHI_BROWSER_EXECUTABLE, values.getExecutable());
			propertyValues.put(SAHI_BROWSER_LOCATION, values.getPath());
			propertyValues.put(SAHI_BROWSER_OPTIONS, values.getOptions());
		} else {
			propertyValues.put(propertyId, value);	
		}
	}
	
	private String sanitize(String sahiBrowserLocation) {
		// Null or empty gives an empty string with no quotes. Backslashes are doubled before
		// quoting, and a value already starting with a quote is not wrapped again, so C:\x becomes
		// "C:\\x" and "C:\x" becomes "C:\\x" with its own quotes kept.
		if (sahiBrowserLocation == null || sahiBrowserLocation.isEmpty()) {
			return "";
		}
		String newSahiBrowserLocation = sahiBrowserLocation.replace("\\", "\\\\");
		return newSahiBrowserLocation.startsWith("\"") ? newSahiBrowserLocation : "\"" + newSahiBrowserLocation + "\"";
	}
	
	private void initializeProperties() {
		for (int i = 0; i < propertiesTable.length; i++) {
			String propertyName = (String)propertiesTable[i][0];
			Object propertyValue = configurationModel.getPropertyValue(propertyName);
			// A missing model value falls back to the descriptor's default, which is null for a
			// descriptor that is not a TwistPropertyDescriptor.
			if(propertyValue == null) {
				propertyValue = getPropertyDefaultValue(propertyName);
			}
			// The NTLM flag skips quote stripping; every other value goes through removeQuotes,
			// which casts it to String.
			if(propertyName != SAHI_USE_NTLM) {
				propertyValue = removeQuotes(propertyValue);
			}
			propertyValues.put(propertyName, propertyValue);
		}
		
		// Built from the raw model values rather than the stripped map entries, so the descriptor
		// starts from exactly what is stored.
		BrowserPathAndOptions defaultOptions = new BrowserPathAndOptions(configurationModel.getPropertyValue(SAHI_BROWSER_LOCATION),
	 			configurationModel.getPropertyValue(SAHI_BROWSER_EXECUTABLE), configurationModel.getPropertyValue(SAHI_BROWSER_OPTIONS));
		SahiBrowserSettingsDescriptor executableEditor = (SahiBrowserSettingsDescriptor)findDescriptor(SAHI_BROWSER_EXECUTABLE);
		executableEditor.setDefaults(defaultOptions);
		
		// Overwrites the executable entry put in by the loop above and adds the location and
		// options entries, which have no table rows.
		setPropertyValue(SAHI_BROWSER_EXECUTABLE, defaultOptions);
	}
	
	protected Object removeQuotes(Object propertyValue) {
		String value = (String)propertyValue;
		// When the value starts with a quote, this keeps the text between that first character and
		// the last quote, so "C:\x" with its quotes yields C:\x and anything after the last quote
		// is dropped; other values are returned unchanged.
		return value.startsWith("\"") ? value.substring(1, value.lastIndexOf("\"")) : value;
	}

	private Object getPropertyDefaultValue(String propertyName) {
		IPropertyDescriptor descriptor = findDescriptor(propertyName);
		if(descriptor instanceof TwistPropertyDescriptor) {
			return ((TwistPropertyDescriptor)descriptor).getDefaultValue();
		}
		return null;
	}

	/**
	 * Linear search of the table by name, returning null when no row matches.
	 */
	private IPropertyDescriptor findDescriptor(String property) {
		for (int i = 0; i < propertiesTable.length; i++) {
			String propertyName = (String)propertiesTable[i][0];
			if(propertyName.equals(property)) {
				return (IPropertyDescriptor)propertiesTable[i][1];
			}
		}
		return null;
	}

	@Override
	public void setUIRefresher(UIRefresher uiRefresher) {
	}
}
