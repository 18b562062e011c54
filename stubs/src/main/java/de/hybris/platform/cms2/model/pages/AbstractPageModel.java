/*
 * Fields are named properties; locale-less title calls pass a null locale to the localized
 * accessors.
 */
package de.hybris.platform.cms2.model.pages;

import de.hybris.platform.cms2.model.contents.CMSItemModel;
import de.hybris.platform.core.model.user.UserModel;

import java.util.Locale;

/** Stand-in for the commerce platform (a host program that no registry serves): a page. */
public class AbstractPageModel extends CMSItemModel {
	public String getTitle() {
		return getTitle(null);
	}

	public String getTitle(final Locale locale) {
		return getProperty("title", locale);
	}

	public void setTitle(final String value) {
		setTitle(value, null);
	}

	public void setTitle(final String value, final Locale locale) {
		setProperty("title", locale, value);
	}

	public PageTemplateModel getMasterTemplate() {
		return getProperty("masterTemplate");
	}

	public void setMasterTemplate(final PageTemplateModel value) {
		setProperty("masterTemplate", value);
	}

	public UserModel getLockedBy() {
		return getProperty("lockedBy");
	}

	public void setLockedBy(final UserModel value) {
		setProperty("lockedBy", value);
	}
}
