package de.hybris.platform.cockpit.session.impl;

import de.hybris.platform.cockpit.session.UIEditorArea;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a perspective of the cockpit with its editor area. */
public class BaseUICockpitPerspective {
	private UIEditorArea editorArea = new UIEditorArea();

	public UIEditorArea getEditorArea() {
		return editorArea;
	}
}
