package de.hybris.platform.cockpit.wizards;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): the values a wizard collects, by key. */
public class WizardContext {
	private final Map<String, Object> attributes = new HashMap<>();

	public Object getAttribute(final String key) {
		return attributes.get(key);
	}

	public void setAttribute(final String key, final Object value) {
		attributes.put(key, value);
	}
}
