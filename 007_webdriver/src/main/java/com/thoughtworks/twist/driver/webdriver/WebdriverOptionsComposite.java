/*
 * Builds the WebDriver page of the project setup UI and turns what the user enters into twist
 * properties. createIn makes a configuration viewer backed by a WebDriverPropertySource that shows
 * only mandatory fields. Its model writes each entered value into the shared properties map and
 * defaults the browser to the first supported one. persistToProperties then calls saveValues and
 * copies every map entry into the driver options as a string. A branding line with the recorder
 * name in bold can also be drawn, and main shows the page alone in a shell.
 */
package com.thoughtworks.twist.driver.webdriver;

import com.thoughtworks.twist.driver.core.ITwistDriverOptions;
import com.thoughtworks.twist.eclipse.core.TwistColorRegistry;
import com.thoughtworks.twist.eclipse.core.editor.PluginRegistry;
import com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverOptionsComposite;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.TwistConfigurationModel;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions.UIRefresher;
import com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.viewer.CustomConfigurationViewer;
import com.thoughtworks.twist.eclipse.ui.util.EclipseUtil;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettings;
import com.thoughtworks.webdriver.recorder.browser.BrowserSettingsFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class WebdriverOptionsComposite implements ITwistDriverOptionsComposite {

    /**
     * Supplies the list of supported browsers from which the browser default is taken.
     */
    private BrowserSettings settings = null;
    /**
     * Filled with property name and value pairs by the model's setValue, and read by
     * persistToProperties.
     */
    protected Map<String, Object> properties;
    private WebDriverPropertySource propertySource;

    public WebdriverOptionsComposite() {
        this.settings = BrowserSettingsFactory.getBrowserSettings();
        this.properties = new HashMap<String, Object>();
    }

    /**
     * Depends on createIn having run first, since propertySource is only created there. saveValues
     * is called before the loop so the source has had its chance to write into the map before the
     * map is copied.
     */
    public void persistToProperties(ITwistDriverOptions propertyStore) {
        propertySource.saveValues();
        for (String property : properties.keySet()) {
            propertyStore.setTwistProperty(property, properties.get(property).toString());
        }
    }

    public boolean isValid() {
        return true;
    }

    public String getErrorMessage() {
        return null;
    }

    public Composite createIn(final Composite parent, ModifyListener modifyListener) {
        CustomConfigurationViewer viewer = new CustomConfigurationViewer(parent);
        viewer.doNotHighlightMandatoryProperty();
        propertySource = new WebDriverPropertySource();
        propertySource.giveOnlyMandatoryProperties();
        propertySource.setConfigurationModel(new TwistConfigurationModel() {
            public void setValue(String propertyName, Object propertyValue) {
                WebdriverOptionsComposite.this.properties.put(propertyName, propertyValue);
            }

            public String getPropertyValue(String propertyName) {
                // Only the browser property has a default, the first entry of
                // getSupportedBrowsers; every other property starts with no value.
                if (propertyName.equals(WebDriverPropertySource.PROPERTY_BROWSER.getPropertyName())) {
                    return settings.getSupportedBrowsers()[0];
                }
                return null;
            }

            public String[] getPropertyNames() {
                return new String[0];
            }
        });
        viewer.setPropertySource(propertySource);
        propertySource.setUIRefresher(new UIRefresher() {
            public void refresh() {
                // Relayouts and repacks the shell so the page grows or shrinks when shown fields
                // change; the shell, as the page may sit right in it (main), with no parent.
                parent.getShell().layout(true, true);
                parent.getShell().pack();
            }
        });
        return viewer;
    }

    public void createBranding(Composite parent) {
        // The text is read-only and disabled so it serves only as a label, and it takes the
        // parent's background to match it.
        StyledText styledText = new StyledText(parent, SWT.WRAP);
        styledText.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        styledText.setEditable(false);
        styledText.setEnabled(false);
        styledText.setBackground(parent.getBackground());
        stylifyBrandedText(styledText, brandingText());
    }

    private String brandingText() {
        return recorderName() + " Powered by Sahi";
    }

    private String recorderName() {
        return "Selenium Recorder";
    }

    private void stylifyBrandedText(StyledText styledText, String textToStyle) {
        styledText.setText(textToStyle);
        Color brandingColor = new TwistColorRegistry().getColor("TEXT_COLOR_FOR_DRIVER_BRANDING");
        // Bolds only the first recorderName().length() characters, which brandingText places at
        // the start. For example, 'Selenium Recorder' gives the range 0 to 17, leaving ' Powered
        // by Sahi' in plain style.
        StyleRange styleRangeForRecorderName = new StyleRange(0, recorderName().length(), brandingColor, styledText
                .getBackground(), SWT.BOLD);
        styledText.setStyleRange(styleRangeForRecorderName);
    }

    public static void main(String[] args) {
        // Runs the page on its own: calls PluginRegistry.markTest, then builds the page in a new
        // shell with a null modify listener and shows it.
        PluginRegistry.markTest();
        ITwistDriverOptionsComposite driverOptionsComposite = new WebdriverOptionsComposite();
        Shell shell = new Shell(SWT.SHELL_TRIM);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        shell.setLayoutData(layoutData);
        shell.setLayout(new GridLayout(1, true));
        shell.setText("Webdriver options");

        driverOptionsComposite.createIn(shell, null);
        EclipseUtil.packAndShow(shell);

    }

}
