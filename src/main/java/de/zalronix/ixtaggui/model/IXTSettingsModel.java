/*
 * Pairs a settings DTO with a controller: save passes the held DTO to saveSettings, and getDto
 * returns that same instance for editing.
 */
package de.zalronix.ixtaggui.model;

import de.zalronix.ixtagapi.domain.IXTSettingsDTO;
import de.zalronix.ixtaggui.controller.SelectionTagController;

public class IXTSettingsModel {
	private IXTSettingsDTO settings;
	private SelectionTagController controller;

	public IXTSettingsModel(IXTSettingsDTO settings,SelectionTagController controller) {
		this.settings=settings;
		this.controller=controller;
	}

	public void save() {
		controller.saveSettings(this.settings);
	}

	public IXTSettingsDTO getDto() {
		return settings;
	}
}
