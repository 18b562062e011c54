/*
 * Fields are named properties; locale-less link name calls pass null, and unset navigation nodes
 * read as empty.
 */
package de.hybris.platform.cms2.model.contents.components;

import de.hybris.platform.cms2.model.navigation.CMSNavigationNodeModel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Stand-in for the commerce platform (a host program that no registry serves): a link component. */
public class CMSLinkComponentModel extends AbstractCMSComponentModel {
	public String getLinkName() {
		return getLinkName(null);
	}

	public String getLinkName(final Locale locale) {
		return getProperty("linkName", locale);
	}

	public void setLinkName(final String value) {
		setLinkName(value, null);
	}

	public void setLinkName(final String value, final Locale locale) {
		setProperty("linkName", locale, value);
	}

	public String getUrl() {
		return getProperty("url");
	}

	public void setUrl(final String value) {
		setProperty("url", value);
	}

	public List<CMSNavigationNodeModel> getNavigationNodes() {
		final List<CMSNavigationNodeModel> value = getProperty("navigationNodes");
		return value == null ? Collections.emptyList() : value;
	}

	public void setNavigationNodes(final List<CMSNavigationNodeModel> value) {
		setProperty("navigationNodes", value);
	}
}
