/*
 * Cell editor made of a read-only browser drop-down, a path text field and a Browse button, which
 * reports its result as a BrowserPathAndOptions built from three protected fields. The JFace
 * superclass constructor calls createControl, so the widgets exist before this constructor copies
 * the defaults and preselects the browser that matches them. Choosing a browser, releasing a key
 * in the field and picking a file each update the fields, fire apply-editor-value and then
 * deactivate. Only the first doSetValue writes the default path into the field.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.eclipse.core.utils.SWTUtils;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class SahiBrowserSettingsEditor extends CellEditor {

	private Text textControl;
	private Combo browserSelector;
	private Button browserButton;
	/**
	 * Set to true in the constructor and cleared by the first doSetValue, so the default path is
	 * shown only once.
	 */
	private boolean setDefaults;
	protected String browserPath;
	protected String browserOptions;
	protected String browserExecutable;

	/**
	 * defaultBrowserOptions and its path must be non-null; the fields are filled only after super
	 * has already built the widgets.
	 */
	public SahiBrowserSettingsEditor(Composite parent, BrowserPathAndOptions defaultBrowserOptions) {
		super(parent);
		browserPath = defaultBrowserOptions.getPath();
		browserOptions = defaultBrowserOptions.getOptions();
		browserExecutable = defaultBrowserOptions.getExecutable();
		setDefaults = true;
		String possibleBrowser = determineBrowser();
		// A programmatic select does not fire the Combo's selection listener, so the default path,
		// executable and options stay as given.
		browserSelector.select(SWTUtils.getIndexOf(browserSelector, possibleBrowser));
	}

	private Control control = null;

	protected Control createControl(final Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Three columns, filled in creation order: drop-down, text field, then button.
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		createBrowserDropDown(composite);
		createFileBrowser(composite);
		
		control = composite;
		return control;
	}

	private void createFileBrowser(final Composite composite) {
		createTextControlForFileBrowser(composite);
		createBrowserButton(composite);
	}

	private void createBrowserButton(final Composite composite) {
		browserButton = new Button(composite, SWT.PUSH);
		browserButton.setText("B&rowse..");
		browserButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(composite.getShell());
				// open returns null on cancel, which leaves both the path and the field unchanged.
				String selectedFile = fileDialog.open();
				if (selectedFile != null) {
					textControl.setText(selectedFile);
					browserPath = selectedFile;
					// The value is applied before deactivating, so listeners read the new path
					// through doGetValue.
					SahiBrowserSettingsEditor.this.fireApplyEditorValue();
					SahiBrowserSettingsEditor.this.deactivate();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	private void createTextControlForFileBrowser(final Composite composite) {
		textControl = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		textControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textControl.setBackground(null);
		textControl.addKeyListener(new KeyListener() {
			
			// Every key release, even for navigation keys, takes the whole text as the path,
			// applies it and deactivates.
			public void keyReleased(KeyEvent e) {
				browserPath = textControl.getText();
				SahiBrowserSettingsEditor.this.fireApplyEditorValue();
				SahiBrowserSettingsEditor.this.deactivate();
			}
			
			public void keyPressed(KeyEvent e) {
			}
		});
	}

	private String determineBrowser() {
		// Quotes are removed before matching, since beanParameters writes the location inside
		// quotes.
		return SahiOSSpecificBrowserSettingsFactory.instance().determineBrowser(browserPath.replaceAll("\"", ""), browserExecutable, browserOptions);
	}

	private void createBrowserDropDown(final Composite composite) {
		browserSelector = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		List<String> supportedBrowsers = SahiOSSpecificBrowserSettingsFactory.instance().getSupportedBrowsers();
		for (String browser : supportedBrowsers) {
			browserSelector.add(browser);
		}
		browserSelector.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				String selectedBrowser =  ((Combo)e.widget).getText();
				// A selection replaces all three values with the defaults for that browser; the
				// options are built with an empty project path, unlike configureDefaultValues.
				browserPath = getBrowserSettings().getDefaultBrowserPath(selectedBrowser);
				
				browserOptions = getBrowserSettings().getProfileInformationFor(selectedBrowser, "");
				browserExecutable = getBrowserSettings().getBrowserTerminationStringFor(selectedBrowser);
				 
				textControl.setText(browserPath);
				SahiBrowserSettingsEditor.this.fireApplyEditorValue();
				SahiBrowserSettingsEditor.this.deactivate();
			}

			private SahiOSSpecificBrowserSettings getBrowserSettings() {
				return SahiOSSpecificBrowserSettingsFactory.instance();
			}

			// Default selection is ignored here, unlike in BrowserSelectionListener.
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	protected Object doGetValue() {
		// A new object on each call, whose constructor strips quotes from the path again.
		return new BrowserPathAndOptions(browserPath, browserExecutable, browserOptions);
	}

	protected void doSetFocus() {
	}

	/**
	 * The incoming value is unused. The first call strips quotes from the default path and shows
	 * it, and later calls do nothing.
	 */
	protected void doSetValue(Object value) {
		if (setDefaults) {
			browserPath = browserPath.replaceAll("\"","");
			textControl.setText(browserPath);
			setDefaults = false;
			return;
		}
	}

}
