package de.hybris.platform.cms2.model.relations;

import de.hybris.platform.cms2.model.contents.CMSItemModel;
import de.hybris.platform.cms2.model.contents.contentslot.ContentSlotModel;
import de.hybris.platform.cms2.model.pages.PageTemplateModel;

/** Stand-in for the commerce platform (a host program that no registry serves): places a slot on a page template. */
public class ContentSlotForTemplateModel extends CMSItemModel {
	public PageTemplateModel getPageTemplate() {
		return getProperty("pageTemplate");
	}

	public void setPageTemplate(final PageTemplateModel value) {
		setProperty("pageTemplate", value);
	}

	public ContentSlotModel getContentSlot() {
		return getProperty("contentSlot");
	}

	public void setContentSlot(final ContentSlotModel value) {
		setProperty("contentSlot", value);
	}
}
