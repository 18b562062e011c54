package de.hybris.platform.cms2.model.pages;

import de.hybris.platform.cms2.model.navigation.CMSNavigationNodeModel;

import java.util.Collections;
import java.util.List;

/** Stand-in for the commerce platform (a host program that no registry serves): a content page. */
public class ContentPageModel extends AbstractPageModel {
	public String getLabel() {
		return getProperty("label");
	}

	public void setLabel(final String value) {
		setProperty("label", value);
	}

	public List<CMSNavigationNodeModel> getNavigationNodes() {
		final List<CMSNavigationNodeModel> value = getProperty("navigationNodes");
		return value == null ? Collections.emptyList() : value;
	}

	public void setNavigationNodes(final List<CMSNavigationNodeModel> value) {
		setProperty("navigationNodes", value);
	}
}
