/*
 * Builds the Sahi browser page inside the caller's parent as two rows, one for the browser and one
 * for its location with a browse button, followed by a help link about SSL certificates. Later, it
 * copies the chosen values into driver options. One OS-specific settings object, picked when the
 * instance is made, supplies the browser list, the first browser's default location, and the
 * executable and profile strings that are written out. createIn must run before
 * persistToProperties, because the latter reads the combo and text field that createIn creates.
 */
package com.thoughtworks.twist.driver.sahi;

import com.thoughtworks.twist.driver.core.ITwistDriverOptions;
import com.thoughtworks.twist.eclipse.core.editor.PluginRegistry;
import com.thoughtworks.twist.eclipse.core.projectsetup.ITwistDriverOptionsComposite;
import com.thoughtworks.twist.eclipse.core.utils.SWTUtils;
import com.thoughtworks.twist.eclipse.ui.util.EclipseUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Builds the Sahi page of the driver options wizard and writes the chosen browser and
 * location into the project's Twist properties.
 */
public class SahiDriverOptionsComposite implements ITwistDriverOptionsComposite {
	
	/**
	 * Holds the browser names from the settings object; its current text is the key for every
	 * settings lookup in persistToProperties.
	 */
	private Combo browserLauncher;
	/**
	 * Location field, prefilled with the chosen browser's default path and editable by hand or
	 * through the file dialog.
	 */
	private Text browserLauncherCommand;
	private Spinner portNumber;
	private Button useNTLM;
	private Text ntlmUserName;
	/**
	 * Chosen by SWT platform when the instance is created; on a platform the factory does not
	 * handle, construction fails with an exception.
	 */
	private SahiOSSpecificBrowserSettings settings = SahiOSSpecificBrowserSettingsFactory.instance();

	public Composite createIn(final Composite parent, ModifyListener controlModifyListener) {
		// First of two composites added straight to the caller's parent: a two-column row holding
		// the browser label and combo.
		Composite composite = new Composite(parent, SWT.NONE);
		
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(2, false));
		
		Label applicationClassLabel = new Label(composite, SWT.NONE);
		applicationClassLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		applicationClassLabel.setText("&Browser:");

		browserLauncher = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		browserLauncher.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,false, false));
		browserLauncher.setItems(settings.getSupportedBrowsers().toArray(new String[]{}));
		// Starts on the first supported browser, whose name then picks the default location set
		// below.
		browserLauncher.select(0);

		// Second row, with three columns for the label, location field and browse button; this is
		// the composite createIn returns.
		composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(3, false));
		
		Label otherLauncher = new Label(composite, SWT.NONE);
		otherLauncher.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		otherLauncher.setText("Browser L&ocation:");
		browserLauncherCommand = new Text(composite, SWT.LEFT | SWT.SINGLE | SWT.BORDER);
		browserLauncherCommand.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));


		BrowserSelectionListener browserSelectionListener = new BrowserSelectionListener(browserLauncherCommand, settings);
		browserLauncher.addSelectionListener(browserSelectionListener);

		// Combo.select does not raise a selection event, so the listener added above does not fill
		// in the location for the initial browser; it is set here directly.
		browserLauncherCommand.setText(settings.getDefaultBrowserPath(browserLauncher.getText()));
		
		Button button = new Button(composite, SWT.PUSH);
		button.setLayoutData(new GridData(1, SWT.CENTER, false, false));
		button.setText("B&rowse..");

		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(parent.getShell());
				String selectedFile = fileDialog.open();
				// FileDialog.open returns null when the dialog is cancelled, so the current
				// location is kept.
				if (selectedFile != null) {
					browserLauncherCommand.setText(selectedFile);
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		// Added to the parent after both rows, so the certificate notice follows them in the
		// parent's layout.
		addCertificateMessage(parent);
		
		composite.layout();
		return composite;
	}
	
	private void addCertificateMessage(Composite parent) {
		Composite composite;
		composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(2, false));		

		Link link = new Link(parent, 0);
		link.setForeground(PluginRegistry.getColor("INFO"));
		link.setText("Twist will attempt to install a SSL certificate to test secure sites. <A>Read more...</A>");
		// Clicking the link text opens the Sahi SSL certificate section of the workbench help;
		// default selection does the same.
		link.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.thoughtworks.twist.help/html/sahi.html#managing_ssl_certificates_with_sahi");
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
			
		});

		
	}
	
	@SuppressWarnings("unused")
	private void addNTLMOptions(Composite composite) {
		useNTLM = new Button(composite, SWT.CHECK);
		useNTLM.setLayoutData(new GridData(1, SWT.CENTER, false, false));
		useNTLM.setText("use NTLM");
		
		Label emptyLabel = new Label(composite, SWT.NONE);
		emptyLabel.setLayoutData(new GridData(1, SWT.CENTER, false, false));
		emptyLabel.setText("");
		
		emptyLabel = new Label(composite, SWT.NONE);
		emptyLabel.setLayoutData(new GridData(1, SWT.CENTER, false, false));
		emptyLabel.setText("");
		
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(1, SWT.CENTER, false, false));
		label.setText("NTLM Username");
		
		ntlmUserName = new Text(composite, SWT.LEFT | SWT.SINGLE | SWT.BORDER);
		ntlmUserName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ntlmUserName.setText("");
		ntlmUserName.setEnabled(false);
		

		useNTLM.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(useNTLM.getSelection()) {
					ntlmUserName.setEnabled(true);
				}
				else {
					ntlmUserName.setEnabled(false);
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	/**
	 * This page makes no checks: there is never an error message, and isValid always returns true.
	 */
	public String getErrorMessage() {
		return null;
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * The selected browser name, together with the project path read from the store, decides the
	 * executable and profile strings written.
	 */
	public void persistToProperties(ITwistDriverOptions propertyStore) {
		String selectedBrowser = SWTUtils.getText(browserLauncher);
		String projectPath = propertyStore.twistSetting("project_path");
		
		propertyStore.setTwistProperty("browserLocation", browserLocation());
		propertyStore.setTwistProperty("browserExecutable", settings.getBrowserTerminationStringFor(selectedBrowser));
		propertyStore.setTwistProperty("browserOptions", settings.getProfileInformationFor(selectedBrowser, projectPath));
		setNTLMProperties(propertyStore);
	}
	
	// Doubles every backslash in the entered path
	private String browserLocation() {
		// The pattern is the regex for one backslash, and the replacement string, after Java and
		// replacement escaping, emits two; so C:\Program Files\browser.exe becomes C:\\Program
		// Files\\browser.exe.
		return SWTUtils.getText(browserLauncherCommand).replaceAll("\\\\", "\\\\\\\\");
	}

	/**
	 * Writes fixed values: useNTLM as the string false and an empty ntlmUser.
	 */
	private void setNTLMProperties(ITwistDriverOptions propertyStore) {
		propertyStore.setTwistProperty("useNTLM", Boolean.toString(false));	
		propertyStore.setTwistProperty("ntlmUser", "");	
	}

	/**
	 * No branding is added to the parent.
	 */
	public void createBranding(Composite parent) {}

	/**
	 * Shows the composite in its own shell with a null modify listener, so it can be viewed
	 * outside the workbench (markTest keeps the page from asking the workbench for colours).
	 */
	public static void main(String[] args) {
		PluginRegistry.markTest();
		ITwistDriverOptionsComposite driverOptionsComposite = new SahiDriverOptionsComposite();
		Shell shell = new Shell(SWT.SHELL_TRIM | SWT.MODELESS);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		shell.setLayoutData(layoutData);
		shell.setLayout(new GridLayout(1, true));
		shell.setText("Sahi Options");
		driverOptionsComposite.createIn(shell, null);
 		EclipseUtil.packAndShow(shell);
	}

}
