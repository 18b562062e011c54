package de.hybris.platform.core.model.user;

import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a user. */
public class UserModel extends ItemModel {
	public String getUid() {
		return getProperty("uid");
	}

	public void setUid(final String value) {
		setProperty("uid", value);
	}
}
