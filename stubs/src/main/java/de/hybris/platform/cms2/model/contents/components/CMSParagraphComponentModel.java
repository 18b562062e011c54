package de.hybris.platform.cms2.model.contents.components;

import java.util.Locale;

/** Stand-in for the commerce platform (a host program that no registry serves): a text component. */
public class CMSParagraphComponentModel extends AbstractCMSComponentModel {
	public String getContent() {
		return getContent(null);
	}

	public String getContent(final Locale locale) {
		return getProperty("content", locale);
	}

	public void setContent(final String value) {
		setContent(value, null);
	}

	public void setContent(final String value, final Locale locale) {
		setProperty("content", locale, value);
	}
}
