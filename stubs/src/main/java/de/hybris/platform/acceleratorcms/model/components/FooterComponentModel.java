package de.hybris.platform.acceleratorcms.model.components;

import de.hybris.platform.cms2.model.contents.components.AbstractCMSComponentModel;
import de.hybris.platform.cms2.model.navigation.CMSNavigationNodeModel;

import java.util.Collections;
import java.util.List;

/** Stand-in for the commerce platform (a host program that no registry serves): a footer component. */
public class FooterComponentModel extends AbstractCMSComponentModel {
	public List<CMSNavigationNodeModel> getNavigationNodes() {
		final List<CMSNavigationNodeModel> value = getProperty("navigationNodes");
		return value == null ? Collections.emptyList() : value;
	}

	public void setNavigationNodes(final List<CMSNavigationNodeModel> value) {
		setProperty("navigationNodes", value);
	}
}
