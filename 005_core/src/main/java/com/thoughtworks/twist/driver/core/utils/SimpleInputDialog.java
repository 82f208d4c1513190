/*
 * Shows a resizable title-area dialog that asks for one line of text beside a "Text" label. The
 * constructor stores the title and message, and create applies them once the base dialog has built
 * its title area. On OK the entered text is copied out, so getInputText can read it after the
 * widgets are gone.
 */
package com.thoughtworks.twist.driver.core.utils;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SimpleInputDialog extends TitleAreaDialog {
	private String title;
	private String message;

	private Text txtInputText;
	private String inputText;

	public SimpleInputDialog(Shell parentShell, String title,
			String message) {
		super(parentShell);
		this.title = title;
		this.message = message;

	}

	@Override
	public void create() {
		// super.create must run first, because it builds the title area that setTitle and
		// setMessage write into.
		super.create();
		this.setTitle(this.title);
		this.setMessage(message, IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Uses two columns: the label first, then the text field, which takes the spare width.
		GridLayout layout = new GridLayout(2, false);
		container.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true));
		container.setLayout(layout);
		createInputText(container);

		return area;
	}

	private void createInputText(Composite container) {
		Label lbtInputText = new Label(container, SWT.NONE);
		lbtInputText.setText("Text");

		GridData dataFirstName = new GridData();
		dataFirstName.grabExcessHorizontalSpace = true;
		dataFirstName.horizontalAlignment = GridData.FILL;

		txtInputText = new Text(container, SWT.BORDER);
		txtInputText.setLayoutData(dataFirstName);

	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	// save content of the Text fields because they get disposed
	// as soon as the Dialog closes
	private void saveInput() {
		inputText = txtInputText.getText();
	}

	@Override
	protected void okPressed() {
		// Copies the text before super.okPressed closes the dialog and disposes the field.
		saveInput();
		super.okPressed();
	}

	/**
	 * Null unless OK was pressed, for example after Cancel or closing the window.
	 */
	public String getInputText() {
		return inputText;
	}

}
