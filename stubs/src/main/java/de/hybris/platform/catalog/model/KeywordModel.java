package de.hybris.platform.catalog.model;

import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a keyword. */
public class KeywordModel extends ItemModel {
	public String getKeyword() {
		return getProperty("keyword");
	}

	public void setKeyword(final String value) {
		setProperty("keyword", value);
	}
}
