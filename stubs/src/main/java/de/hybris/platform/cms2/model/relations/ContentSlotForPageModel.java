package de.hybris.platform.cms2.model.relations;

import de.hybris.platform.cms2.model.contents.CMSItemModel;
import de.hybris.platform.cms2.model.contents.contentslot.ContentSlotModel;
import de.hybris.platform.cms2.model.pages.AbstractPageModel;

/** Stand-in for the commerce platform (a host program that no registry serves): places a slot on a page. */
public class ContentSlotForPageModel extends CMSItemModel {
	public AbstractPageModel getPage() {
		return getProperty("page");
	}

	public void setPage(final AbstractPageModel value) {
		setProperty("page", value);
	}

	public ContentSlotModel getContentSlot() {
		return getProperty("contentSlot");
	}

	public void setContentSlot(final ContentSlotModel value) {
		setProperty("contentSlot", value);
	}
}
