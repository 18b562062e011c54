package de.hybris.platform.cockpit.session;

import de.hybris.platform.core.Registry;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): gives the cockpit session, the bean UICockpitSession. */
public final class UISessionUtils {
	private UISessionUtils() {
	}

	public static UISession getCurrentSession() {
		return Registry.getApplicationContext().getBean("UICockpitSession", UISession.class);
	}
}
