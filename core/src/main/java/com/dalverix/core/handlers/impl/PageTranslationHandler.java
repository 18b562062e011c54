/*
 * Applies translated data to a CMS page and its components for one locale. The page is loaded by
 * PK and refused if another user holds its lock. Each entry of the page data is either a
 * component, which is delegated to the CMS item handler when it belongs to the page, or a page
 * attribute, which is applied directly. Components of the page that have no entry in the data are
 * logged, and the page is saved last.
 */
package com.dalverix.core.handlers.impl;

import com.dalverix.core.connector.exceptions.PageLockedException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ItemDTO;
import com.dalverix.core.dto.PageType;
import com.dalverix.core.handlers.TranslationHandler;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.log.LogService;
import com.dalverix.core.log.annotations.Loggable;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * Performs page translation.
 * 
 */
public class PageTranslationHandler extends AbstractTranslationHandler<DataType>
{
	private static final Logger LOGGER = Logger.getLogger(PageTranslationHandler.class);
	private static final String APPLY_TRANSLATION_FOR_PAGE = "log.handler.apply_translation_for_page";
	private static final String NO_PAGE_FOUND = "log.handler.no_page_found";
	private static final String CMS_ITEM_NOT_ASSIGNED_TO_PAGE = "log.handler.cms_item_not_assigned_to_page";
	private static final String CMS_ITEM_TRANSLATION_NOT_FOUND = "log.handler.cms_item_translation_not_found";
	@Resource
	private LogService logService;
	@Resource
	private UserService userService;
	@Resource
	private TranslationHandler<ItemDTO> cmsItemTranslationHandler;
	@Resource
	private AttributeUtils attributeUtils;

	@Override
	public boolean isApplicableFor(final DataType data)
	{
		// Applicable whenever page data is present, regardless of its content.
		if (null != data.getPage())
		{
			return true;
		}
		return false;
	}

	@Override
	@Loggable(messageKey = APPLY_TRANSLATION_FOR_PAGE)
	public void handle(final DataType data, final Locale locale) throws HandleException, PageLockedException
	{
		final PageType pageType = data.getPage();

		final AbstractPageModel page;
		try
		{
			page = modelService.get(PK.parse(pageType.getPk()));
		}
		catch (final ModelLoadingException | IllegalArgumentException e)
		{
			throw new HandleException(logService.getMessage(NO_PAGE_FOUND, pageType.getPk()), e);
		}

		final UserModel locker = page.getLockedBy();
		// A page locked by nobody, or by the current user (compared by uid), proceeds; only a lock
		// held by someone else stops it.
		if (null != locker && !userService.getCurrentUser().getUid().equals(locker.getUid()))
		{
			throw new PageLockedException();
		}

		applyPageTranslation(page, pageType, locale);
	}

	private void applyPageTranslation(final AbstractPageModel page, final PageType pageType, final Locale locale)
			throws PageLockedException
	{
		attributeUtils.logExtraModelAttributes(pageType.getAttributeOrMapAttributeOrCmsItem(), page.getClass());

		// PKs of the page's components as found in the model; xmlCMSComponentsPKs collects the PKs
		// the incoming data names, so the two sets can be compared after the loop.
		final Set<String> actualCMSComponentsPKs = attributeUtils.getCMSComponentsPKsBelongsToPage(page);
		final Set<String> xmlCMSComponentsPKs = new HashSet<>();

		for (final Object attribute : pageType.getAttributeOrMapAttributeOrCmsItem())
		{
			if (attribute instanceof ItemDTO)
			{
				final ItemDTO cmsItemAttribute = (ItemDTO) attribute;
				xmlCMSComponentsPKs.add(cmsItemAttribute.getPk());
				if (actualCMSComponentsPKs.contains(cmsItemAttribute.getPk()))
				{
					// Each component is saved by its own handler, before the page itself is saved.
					handleCmsItem(locale, cmsItemAttribute);
				}
				else
				{
					// A component that is not on this page is logged and skipped, though its PK
					// still counts as present in the data.
					logService.warn(LOGGER, CMS_ITEM_NOT_ASSIGNED_TO_PAGE, cmsItemAttribute.getPk(), page.getUid());
				}
			}
			else
			{
				if (attributeUtils.isLocalizableInModel(attribute, page.getClass()))
				{
					attributeHandler.handle(page, attribute, locale);
				}
			}
		}

		logMissingCmsItems(actualCMSComponentsPKs, xmlCMSComponentsPKs);
		modelService.save(page);
	}

	private void handleCmsItem(final Locale locale, final ItemDTO cmsItemAttribute) throws PageLockedException
	{
		try
		{
			cmsItemTranslationHandler.handle(cmsItemAttribute, locale);
		}
		catch (final HandleException e)
		{
			LOGGER.error(e.getMessage(), e);
		}
	}

	private void logMissingCmsItems(final Set<String> actualCMSComponentsPKs, final Set<String> xmlCMSComponentsPKs)
	{
		// Removes the named PKs from the model's set in place; for example, page components {A, B,
		// C} and data naming {B, D} leave {A, C}, and each of those is warned about.
		actualCMSComponentsPKs.removeAll(xmlCMSComponentsPKs);
		if (!actualCMSComponentsPKs.isEmpty())
		{
			for (final String pk : actualCMSComponentsPKs)
			{
				logService.warn(LOGGER, CMS_ITEM_TRANSLATION_NOT_FOUND, pk);
			}
		}
	}
}
