package de.hybris.platform.servicelayer.security.permissions;

import de.hybris.platform.servicelayer.user.UserService;

import javax.annotation.Resource;

/** Stand-in for the commerce platform (a host program that no registry serves): the admin holds every type permission and nobody else holds any. */
public class PermissionCheckingService {
	@Resource
	private UserService userService;

	public boolean checkTypePermission(final String typeCode, final String permission) {
		return "admin".equals(userService.getCurrentUser().getUid());
	}
}
