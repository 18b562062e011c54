/*
 * A null locale means the JVM default locale here, not the session locale as in the platform.
 */
package de.hybris.platform.core.model.c2l;

import de.hybris.platform.core.model.ItemModel;

import java.util.Locale;

/** Stand-in for the commerce platform (a host program that no registry serves): a language. */
public class LanguageModel extends ItemModel {
	public String getIsocode() {
		return getProperty("isocode");
	}

	public void setIsocode(final String value) {
		setProperty("isocode", value);
	}

	public Boolean getActive() {
		return getProperty("active");
	}

	public void setActive(final Boolean value) {
		setProperty("active", value);
	}

	public String getName() {
		return getName(null);
	}

	public String getName(final Locale locale) {
		return getProperty("name", locale);
	}

	public void setName(final String value) {
		setName(value, null);
	}

	public void setName(final String value, final Locale locale) {
		setProperty("name", locale, value);
	}
}
