package de.hybris.platform.cockpit.services;

import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.user.UserService;

import javax.annotation.Resource;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): the cockpit's view of the platform's session. */
public class SystemService {
	@Resource
	private UserService userService;

	public UserModel getCurrentUser() {
		return userService.getCurrentUser();
	}
}
