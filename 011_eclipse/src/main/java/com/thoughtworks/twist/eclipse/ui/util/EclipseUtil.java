package com.thoughtworks.twist.eclipse.ui.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class EclipseUtil {

	/**
	 * Sizes the shell to its contents, opens it and runs the display's event loop until it is
	 * closed; for pages shown on their own, outside the workbench.
	 */
	public static void packAndShow(Shell shell) {
		shell.pack();
		shell.open();
		Display display = shell.getDisplay();
		// Returns only once the shell is disposed; sleep waits for the next event when none is
		// queued.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
