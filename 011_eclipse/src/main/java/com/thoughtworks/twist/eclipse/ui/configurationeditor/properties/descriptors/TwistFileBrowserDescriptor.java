/*
 * Builds a path editor from a text field and a Browse button, side by side in one two-column row.
 * The strategy chooses a file dialog or a folder dialog, and whatever path the dialog returns is
 * written into the field. The field's modify listener applies every change at once. The value read
 * back is the field's text, unescaped; escaping for a properties file is done only through
 * getEscapedFilePath.
 */
package com.thoughtworks.twist.eclipse.ui.configurationeditor.properties.descriptors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A path typed in or chosen with a file or folder dialog; its value is the path as a String.
 */
public class TwistFileBrowserDescriptor extends AbstractTwistPropertyDescriptor {

	public enum FileTypeStrategy {
		FILE_DIALOG {
			String choose(Shell shell) {
				return new FileDialog(shell).open();
			}
		},
		DIRECTORY_DIALOG {
			String choose(Shell shell) {
				return new DirectoryDialog(shell).open();
			}
		};

		/**
		 * null when the dialog is cancelled.
		 */
		abstract String choose(Shell shell);
	}

	private final FileTypeStrategy strategy;

	public TwistFileBrowserDescriptor(String id, String displayName, String tooltip, FileTypeStrategy strategy) {
		super(id, displayName, tooltip);
		this.strategy = strategy;
	}

	/**
	 * The path as a properties file must hold it: each backslash doubled, e.g. C:\a becomes C:\\a.
	 */
	public static String getEscapedFilePath(String path) {
		// String.replace takes a literal rather than a regex, so each single backslash becomes
		// two, and a path without backslashes comes back equal.
		return path.replace("\\", "\\\\");
	}

	public Object getDefaultValue() {
		return "";
	}

	protected CellEditor createEditor(Composite parent, final boolean allowDeactivation) {
		return new CellEditor(parent) {
			private Text path;

			protected Control createControl(Composite parent) {
				Composite composite = new Composite(parent, SWT.NONE);
				GridLayout layout = new GridLayout(2, false);
				// Zero margins keep the field and the button flush with the row, as a
				// single-control editor would be.
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				composite.setLayout(layout);
				path = new Text(composite, SWT.SINGLE | SWT.BORDER);
				path.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				path.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						// Typed text and dialog choices both arrive here, because SWT's setText
						// also fires modify events, so doSetValue applies too.
						// CustomConfigurationViewer adds its listener only after setValue, so the
						// initial value is not written back.
						setValueValid(true);
						fireApplyEditorValue();
					}
				});
				Button browse = new Button(composite, SWT.PUSH);
				browse.setText("Browse...");
				browse.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						String chosen = strategy.choose(path.getShell());
						// A cancelled dialog returns null, which leaves the field as it was.
						if (chosen != null) {
							path.setText(chosen);
						}
					}

					public void widgetDefaultSelected(SelectionEvent e) {
						widgetSelected(e);
					}
				});
				return composite;
			}

			protected Object doGetValue() {
				return path.getText();
			}

			protected void doSetFocus() {
				path.setFocus();
			}

			protected void doSetValue(Object value) {
				// A null value shows as an empty field.
				path.setText(value == null ? "" : value.toString());
			}

			@Override
			public void deactivate() {
				if (allowDeactivation) {
					super.deactivate();
				}
			}
		};
	}
}
