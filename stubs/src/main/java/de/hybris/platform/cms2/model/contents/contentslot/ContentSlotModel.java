package de.hybris.platform.cms2.model.contents.contentslot;

import de.hybris.platform.cms2.model.contents.CMSItemModel;
import de.hybris.platform.cms2.model.contents.components.AbstractCMSComponentModel;

import java.util.Collections;
import java.util.List;

/** Stand-in for the commerce platform (a host program that no registry serves): a slot holding components. */
public class ContentSlotModel extends CMSItemModel {
	public List<AbstractCMSComponentModel> getCmsComponents() {
		final List<AbstractCMSComponentModel> value = getProperty("cmsComponents");
		return value == null ? Collections.emptyList() : value;
	}

	public void setCmsComponents(final List<AbstractCMSComponentModel> value) {
		setProperty("cmsComponents", value);
	}
}
