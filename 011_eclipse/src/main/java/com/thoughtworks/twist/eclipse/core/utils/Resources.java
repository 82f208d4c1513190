package com.thoughtworks.twist.eclipse.core.utils;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class Resources {

	/**
	 * Repaints the active editor on the display thread, so that the problems found anew show;
	 * nothing happens outside the workbench or with no editor open.
	 */
	public static void refreshActiveEditor() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		// Queued, not run at once, so callers on any thread return without waiting for the
		// repaint.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// Any link of the chain may be missing, for example with no window active or no
				// editor open. Each step then yields null.
				IWorkbenchPage page = window == null ? null : window.getActivePage();
				IEditorPart editor = page == null ? null : page.getActiveEditor();
				Control control = editor == null ? null : editor.getAdapter(Control.class);
				// The editor may have closed between the request and this run.
				if (control != null && !control.isDisposed()) {
					control.redraw();
				}
			}
		});
	}
}
