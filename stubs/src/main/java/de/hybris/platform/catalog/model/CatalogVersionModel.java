package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a version of a catalog. */
public class CatalogVersionModel extends ItemModel {
	public CatalogModel getCatalog() {
		return getProperty("catalog");
	}

	public void setCatalog(final CatalogModel value) {
		setProperty("catalog", value);
	}

	public String getVersion() {
		return getProperty("version");
	}

	public void setVersion(final String value) {
		setProperty("version", value);
	}
}
