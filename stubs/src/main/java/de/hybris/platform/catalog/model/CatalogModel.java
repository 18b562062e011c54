package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a catalog. */
public class CatalogModel extends ItemModel {
	public String getId() {
		return getProperty("id");
	}

	public void setId(final String value) {
		setProperty("id", value);
	}

	public String getName() {
		return getProperty("name");
	}

	public void setName(final String value) {
		setProperty("name", value);
	}
}
