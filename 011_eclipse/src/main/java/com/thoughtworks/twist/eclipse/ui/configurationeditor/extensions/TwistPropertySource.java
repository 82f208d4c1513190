package com.thoughtworks.twist.eclipse.ui.configurationeditor.extensions;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A driver's section of the configuration editor: its properties, read from and saved to the
 * configuration model.
 */
public interface TwistPropertySource extends IPropertySource {

	/**
	 * The names this source reads from and saves to the model.
	 */
	String[] getSupportedProperyNames();

	void setConfigurationModel(TwistConfigurationModel model);

	/**
	 * Writes the edited values into the model given by setConfigurationModel.
	 */
	void saveValues();

	/**
	 * Called when the shown properties change, so that the page can lay itself out anew.
	 */
	void setUIRefresher(UIRefresher uiRefresher);
}
