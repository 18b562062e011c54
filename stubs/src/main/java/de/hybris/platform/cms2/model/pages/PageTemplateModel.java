package de.hybris.platform.cms2.model.pages;

import de.hybris.platform.cms2.model.contents.CMSItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a page template. */
public class PageTemplateModel extends CMSItemModel {
}
