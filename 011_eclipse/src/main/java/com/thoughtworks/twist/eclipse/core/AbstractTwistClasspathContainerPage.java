package com.thoughtworks.twist.eclipse.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The JDT "Add Library" page of a driver library: the user picks the version, and the page's
 * selection is the container entry of that library and version.
 */
public abstract class AbstractTwistClasspathContainerPage extends WizardPage implements IClasspathContainerPage {

	/**
	 * When an entry is being edited, setSelection sets this before createControl; finish replaces
	 * it.
	 */
	protected IClasspathEntry containerEntry;
	protected Text versionNumber;

	public AbstractTwistClasspathContainerPage(String pageName, String title, ImageDescriptor image) {
		super(pageName, title, image);
		// The title doubles as the page's description.
		setDescription(title);
	}

	/**
	 * The container path for the version now typed in versionNumber.
	 */
	protected abstract IPath defaultContainerPath();

	protected abstract String defaultVersion();

	protected abstract String labelText();

	protected abstract String versionLabel();

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		Label label = new Label(composite, SWT.WRAP);
		label.setText(labelText());
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(composite, SWT.NONE).setText(versionLabel());
		versionNumber = new Text(composite, SWT.SINGLE | SWT.BORDER);
		versionNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The field starts with the edited entry's version, so editing keeps that version unless
		// the user changes it.
		versionNumber.setText(selectedVersion());
		setControl(composite);
	}

	/**
	 * The version of the entry being edited (the path's second segment), else the default one.
	 */
	private String selectedVersion() {
		// A path holding only the library id has no version segment and gets the default.
		if (containerEntry != null && containerEntry.getPath().segmentCount() > 1) {
			return containerEntry.getPath().segment(1);
		}
		return defaultVersion();
	}

	public boolean finish() {
		// Always a new entry built from the typed version: attributes of the edited entry are not
		// carried over. Returning true means the page never refuses to finish.
		containerEntry = JavaCore.newContainerEntry(defaultContainerPath());
		return true;
	}

	public IClasspathEntry getSelection() {
		return containerEntry;
	}

	public void setSelection(IClasspathEntry containerEntry) {
		// Null is ignored, so an entry set earlier stays.
		if (containerEntry != null) {
			this.containerEntry = containerEntry;
		}
	}
}
