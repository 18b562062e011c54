/*
 * Fields are named properties; locale-less title calls pass null, and unset links read as an empty
 * list.
 */
package de.hybris.platform.cms2.model.navigation;

import de.hybris.platform.cms2.model.contents.CMSItemModel;
import de.hybris.platform.cms2.model.contents.components.CMSLinkComponentModel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Stand-in for the commerce platform (a host program that no registry serves): a navigation node. */
public class CMSNavigationNodeModel extends CMSItemModel {
	public String getTitle() {
		return getTitle(null);
	}

	public String getTitle(final Locale locale) {
		return getProperty("title", locale);
	}

	public void setTitle(final String value) {
		setTitle(value, null);
	}

	public void setTitle(final String value, final Locale locale) {
		setProperty("title", locale, value);
	}

	public List<CMSLinkComponentModel> getLinks() {
		final List<CMSLinkComponentModel> value = getProperty("links");
		return value == null ? Collections.emptyList() : value;
	}

	public void setLinks(final List<CMSLinkComponentModel> value) {
		setProperty("links", value);
	}
}
