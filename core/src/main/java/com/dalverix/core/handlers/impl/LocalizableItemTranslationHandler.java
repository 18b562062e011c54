package com.dalverix.core.handlers.impl;

import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.TranslalableItemType;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;

import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

/***
 * Apply translation to general item/entity which could be persisted.
 * 
 * 
 * 
 */
public class LocalizableItemTranslationHandler extends AbstractTranslationHandler<DataType>
{
	@Resource
	private AttributeUtils attributeUtils;

	/**
	 * True when at least one item is present; getItems() must not return null.
	 */
	@Override
	public boolean isApplicableFor(final DataType data)
	{
		return !data.getItems().isEmpty();
	}

	/**
	 * Items are handled in order. A malformed or unknown PK, or an attribute that cannot be applied,
	 * stops the loop with a HandleException, but items handled before it have already been saved.
	 */
	@Override
	public void handle(final DataType data, final Locale locale) throws HandleException
	{
		for (final TranslalableItemType item : data.getItems())
		{
			try
			{
				handleSingleItem(item, locale);
			}
			catch (IllegalArgumentException | ModelLoadingException e)
			{
				throw new HandleException("No model found for PK " + item.getPk(), e);
			}
		}
	}

	private void handleSingleItem(final TranslalableItemType item, final Locale locale) throws HandleException
	{
		final ItemModel model = modelService.get(PK.parse(item.getPk()));
		final List<Object> originalAttributes = item.getAttributeOrMapAttribute();

		attributeUtils.logExtraModelAttributes(originalAttributes, model.getClass());
		for (final Object modelAttribute : originalAttributes)
		{
			// A failure on one attribute stops the item with a HandleException, before the model is
			// saved.
			try
			{
				attributeUtils.addLoggerToAttribute(model, modelAttribute, locale);
				if (attributeUtils.isLocalizableInModel(modelAttribute, model.getClass()))
				{
					attributeHandler.handle(model, modelAttribute, locale);
				}

			}
			catch (final Exception e)
			{
				throw new HandleException("Translation could not be applied to PK " + item.getPk(), e);
			}

		}

		modelService.save(model);
	}
}
