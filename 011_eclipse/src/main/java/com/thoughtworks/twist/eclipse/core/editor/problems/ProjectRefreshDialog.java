/*
 * askForProjectRefresh may be called from any thread. It sets a flag under this object's lock,
 * then shows the question on the display thread, and on a yes schedules a background job that
 * refreshes the whole workspace. The flag is cleared in a finally block once the dialog closes, so
 * a later request can ask again.
 */
package com.thoughtworks.twist.eclipse.core.editor.problems;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Asks the user to refresh the workspace when the Java model no longer matches the files on disk.
 * While one question is open, further requests are dropped.
 */
public class ProjectRefreshDialog {

	private boolean asking;

	public void askForProjectRefresh() {
		// Checking and setting in one synchronized block keeps two threads from both passing and
		// opening two dialogs.
		synchronized (this) {
			if (asking) {
				return;
			}
			asking = true;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Refresh project",
							"Some classes of the project are out of step with the files on disk. Refresh the workspace now?")) {
						refreshWorkspace();
					}
				} finally {
					// Locks the outer instance, the same monitor as above; locking the Runnable
					// would not guard the flag.
					synchronized (ProjectRefreshDialog.this) {
						asking = false;
					}
				}
			}
		});
	}

	private void refreshWorkspace() {
		Job job = new Job("Refreshing workspace") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (CoreException e) {
					// A failed refresh is reported through the job's status instead of being
					// thrown.
					return e.getStatus();
				}
				return Status.OK_STATUS;
			}
		};
		// With the workspace root as its rule, the job waits for other jobs holding a conflicting
		// rule.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}
}
