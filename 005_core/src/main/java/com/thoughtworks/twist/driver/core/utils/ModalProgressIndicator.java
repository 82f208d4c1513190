/*
 * Shows a small application-modal shell with an animated progress bar and a status label while a
 * CustomRunnable runs on a background thread. showWhile starts the worker and then opens the
 * shell. The worker can call setStatus, which posts label updates to the UI thread. When the work
 * ends, even by an exception, stop disposes the bar and closes the shell through a synchronous UI
 * call.
 */
package com.thoughtworks.twist.driver.core.utils;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ModalProgressIndicator {
	private ProgressIndicator progressIndicator;
	private Display display;
	private Shell shell;
	private Label statusText;

	public ModalProgressIndicator(Shell parent) {
		display = Display.getDefault();
		shell = new Shell(parent, SWT.APPLICATION_MODAL);
		shell.setText("Working...");
		shell.setLayout(new FillLayout());
		Composite container = new Composite(shell, SWT.NONE);
		final FillLayout fillLayout = new FillLayout(SWT.VERTICAL);
		container.setLayout(fillLayout);
		createProgressBar(container);
		createStatusText(container);
		shell.setSize(250, 50);
		moveShellToCenter();
	}

	private void moveShellToCenter() {
		final Rectangle bounds = shell.getParent().getBounds();
		final Rectangle rect = shell.getBounds();
		// Centres the shell on its parent; for example, a parent at x=100 with width 850 and a
		// shell of width 250 gives 100 + (850 - 250) / 2 = 400.
		final int x = bounds.x + (bounds.width - rect.width) / 2;
		final int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation(x, y);
	}

	private void createStatusText(Composite container) {
		statusText = new Label(container, SWT.NONE);
	}

	private void createProgressBar(Composite container) {
		progressIndicator = new ProgressIndicator(container, SWT.NONE);
	}

	public void showWhile(final CustomRunnable runnable) {
		final ModalProgressIndicator current = this;
		final Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					// Passes this indicator to the work so it can report status while it runs.
					runnable.run(current);
				} finally {
					// Runs on the worker thread, so stop has to hand the disposal over to the UI
					// thread.
					stop();
				}
			}
		});
		worker.start();
		progressIndicator.beginAnimatedTask();
		shell.open();
	}

	public void stop() {
		// syncExec blocks the worker until the UI thread has closed the shell; the isDisposed
		// checks make a second call harmless.
		display.syncExec(new Runnable() {
			public void run() {
				if (!progressIndicator.isDisposed()) {
					progressIndicator.dispose();
				}
				if (!shell.isDisposed()) {
					shell.close();
				}
			}
		});
	}

	public void setStatus(final String text) {
		// A null text is ignored. asyncExec queues the label change and returns without waiting
		// for it.
		if (text == null)
			return;
		display.asyncExec(new Runnable() {
			public void run() {
				statusText.setText(text);
			}
		});
	}
}
