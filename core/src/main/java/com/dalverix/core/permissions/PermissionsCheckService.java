/*
 * Answers true only when the current user has both the read and the change permission on a type.
 * The type is given either by its code or by the model class of its composed type.
 */
package com.dalverix.core.permissions;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.security.permissions.PermissionCheckingService;
import de.hybris.platform.servicelayer.type.TypeService;

import javax.annotation.Resource;

/**
 * Tells whether the current user may read and change items of a type.
 */
public class PermissionsCheckService
{
	private static final String READ = "read";
	private static final String CHANGE = "change";

	@Resource
	private PermissionCheckingService permissionCheckingService;
	@Resource
	private TypeService typeService;

	public boolean canReadAndChange(final Class<? extends ItemModel> modelClass)
	{
		// Resolves the class to its composed type's code, then delegates to the check by code.
		return canReadAndChange(typeService.getComposedTypeForClass(modelClass).getCode());
	}

	public boolean canReadAndChange(final String typeCode)
	{
		// Short-circuits: the change check runs only when read is granted.
		return permissionCheckingService.checkTypePermission(typeCode, READ)
				&& permissionCheckingService.checkTypePermission(typeCode, CHANGE);
	}
}
