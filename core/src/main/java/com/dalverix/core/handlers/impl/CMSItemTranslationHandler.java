/*
 * Applies one CMS item's translated attributes to its stored model for a locale. The model is
 * loaded by PK, each attribute that is localizable for the model's class goes to the attribute
 * handler, and the model is saved once after all attributes.
 */
package com.dalverix.core.handlers.impl;

import com.dalverix.core.dto.ItemDTO;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.log.LogService;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;

import java.util.Locale;

import javax.annotation.Resource;

/**
 * Handler for CMS items. Iterates ans applies localizable attributes to model.
 * 
 */
public class CMSItemTranslationHandler extends AbstractTranslationHandler<ItemDTO>
{
	private static final String NO_CMS_ITEM_FOUND = "log.handler.no_cms_item_found";
	@Resource
	private LogService logService;
	@Resource
	private AttributeUtils attributeUtils;

	@Override
	public boolean isApplicableFor(final ItemDTO data)
	{
		// Throws on every call, so this handler can't be chosen through isApplicableFor and must
		// be called directly with an ItemDTO.
		throw new UnsupportedOperationException();
	}

	@Override
	public void handle(final ItemDTO data, final Locale locale) throws HandleException
	{
		final ItemModel model;
		try
		{
			model = modelService.get(PK.parse(data.getPk()));
		}
		catch (final ModelLoadingException | IllegalArgumentException e)
		{
			// A PK that does not parse, or that names no model, ends here as a HandleException
			// carrying the localized message.
			throw new HandleException(logService.getMessage(NO_CMS_ITEM_FOUND, data.getPk()), e);
		}

		attributeUtils.logExtraModelAttributes(data.getAttributeOrMapAttribute(), model.getClass());
		for (final Object attribute : data.getAttributeOrMapAttribute())
		{
			if (attributeUtils.isLocalizableInModel(attribute, model.getClass()))
			{
				attributeHandler.handle(model, attribute, locale);
			}
		}

		modelService.save(model);
	}
}
