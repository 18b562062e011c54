package de.hybris.platform.servicelayer.user;

import de.hybris.platform.core.model.user.UserModel;

/** Stand-in for the commerce platform (a host program that no registry serves): the user of the current session, admin at start. */
public class UserService {
	private volatile UserModel currentUser = new UserModel();

	public UserService() {
		currentUser.setUid("admin");
	}

	public UserModel getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(final UserModel user) {
		currentUser = user;
	}
}
