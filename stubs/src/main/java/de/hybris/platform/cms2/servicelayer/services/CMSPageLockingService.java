package de.hybris.platform.cms2.servicelayer.services;

import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.core.model.user.UserModel;

/** Stand-in for the commerce platform (a host program that no registry serves): a page is locked for every user but the one who locked it. */
public class CMSPageLockingService {
	public boolean isPageLockedFor(final AbstractPageModel page, final UserModel user) {
		return page.getLockedBy() != null && !page.getLockedBy().getUid().equals(user.getUid());
	}
}
