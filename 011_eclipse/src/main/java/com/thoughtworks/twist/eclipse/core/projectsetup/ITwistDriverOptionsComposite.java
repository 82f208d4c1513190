package com.thoughtworks.twist.eclipse.core.projectsetup;

import com.thoughtworks.twist.driver.core.ITwistDriverOptions;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * A driver's page in the new-project wizard: the controls it adds, whether they hold valid input,
 * and the settings they write into the driver options.
 */
public interface ITwistDriverOptionsComposite {

	/**
	 * The listener is told of edits to the added controls.
	 */
	Composite createIn(Composite parent, ModifyListener modifyListener);

	/**
	 * What to show the user while isValid is false.
	 */
	String getErrorMessage();

	boolean isValid();

	void persistToProperties(ITwistDriverOptions driverOptions);

	void createBranding(Composite parent);
}
