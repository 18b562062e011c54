package de.hybris.platform.cms2.model.contents;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): an item of the content system. */
public class CMSItemModel extends ItemModel {
	public String getUid() {
		return getProperty("uid");
	}

	public void setUid(final String value) {
		setProperty("uid", value);
	}

	public String getName() {
		return getProperty("name");
	}

	public void setName(final String value) {
		setProperty("name", value);
	}

	public CatalogVersionModel getCatalogVersion() {
		return getProperty("catalogVersion");
	}

	public void setCatalogVersion(final CatalogVersionModel value) {
		setProperty("catalogVersion", value);
	}
}
