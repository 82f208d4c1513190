/*
 * Work that receives the modal progress indicator running it.
 */
package com.thoughtworks.twist.driver.core.utils;

public interface CustomRunnable {
	void run(ModalProgressIndicator progressIndicator);
}
