package de.hybris.platform.cms2.model.contents.components;

import de.hybris.platform.cms2.model.contents.CMSItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a component. */
public class AbstractCMSComponentModel extends CMSItemModel {
}
