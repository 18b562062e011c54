package de.hybris.platform.cockpit.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): the editor area of a perspective, which has no view here to redraw. */
public class UIEditorArea {
	private static final Logger LOG = LoggerFactory.getLogger(UIEditorArea.class);

	public void update() {
		LOG.info("Editor area updated");
	}
}
