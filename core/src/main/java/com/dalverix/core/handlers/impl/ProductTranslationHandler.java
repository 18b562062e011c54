/*
 * Loads the product named by the PK string in the incoming data, passes each of its localizable
 * attributes to the inherited attribute handler for the given locale, and saves the product once
 * at the end. handle reads data.getProduct() without a null check, so it depends on
 * isApplicableFor having returned true for the same data. modelService and attributeHandler are
 * not declared here and come from AbstractTranslationHandler.
 */
package com.dalverix.core.handlers.impl;

import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ProductType;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.log.LogService;
import com.dalverix.core.log.annotations.Loggable;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;

import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

/**
 * Translate product.
 * 
 */
public class ProductTranslationHandler extends AbstractTranslationHandler<DataType>
{
	/**
	 * Message keys resolved through logService; the one for a missing product is filled with the
	 * PK string.
	 */
	private static final String APPLY_TRANSLATION_FOR_PRODUCT = "log.handler.apply_translation_for_product";
	private static final String NO_PRODUCT_FOUND = "log.handler.no_product_found";
	private static final String EXTENDED_ATTRIBUTE_DATA = "log.handler.extended_attribute_data";

	@Resource
	private LogService logService;
	@Resource
	private AttributeUtils attributeUtils;

	/**
	 * True whenever a product is present, independent of any page in the same data.
	 */
	@Override
	public boolean isApplicableFor(final DataType data)
	{
		if (null != data.getProduct())
		{
			return true;
		}
		return false;
	}

	/**
	 * An unparsable or unknown PK becomes a HandleException carrying the PK, before anything is
	 * written.
	 */
	@Override
	@Loggable(messageKey = APPLY_TRANSLATION_FOR_PRODUCT)
	public void handle(final DataType data, final Locale locale) throws HandleException
	{
		final ProductType productType = data.getProduct();

		final ProductModel product;
		try
		{
			product = modelService.get(PK.parse(productType.getPk()));
		}
		catch (final ModelLoadingException | IllegalArgumentException e)
		{
			throw new HandleException(logService.getMessage(NO_PRODUCT_FOUND, productType.getPk()), e);
		}

		final List<Object> originalAttributes = productType.getAttributeOrMapAttribute();

		// Extra attributes are checked against the product's runtime class before any attribute is
		// applied.
		attributeUtils.logExtraModelAttributes(originalAttributes, product.getClass());
		for (final Object modelAttribute : originalAttributes)
		{
			// A failure on one attribute becomes a HandleException, and the product is not saved.
			try
			{
				// The logger is attached before the localizable check, so non-localizable
				// attributes also pass through attributeUtils.
				attributeUtils.addLoggerToAttribute(product, modelAttribute, locale);
				// Attributes that are not localizable for this product class are skipped without
				// error.
				if (attributeUtils.isLocalizableInModel(modelAttribute, product.getClass()))
				{
					attributeHandler.handle(product, modelAttribute, locale);
				}

			}
			catch (final Exception e)
			{
				throw new HandleException("Translation could not be applied to PK " + productType.getPk(), e);
			}
		}

		// One save for all attributes, reached only when every attribute was applied without an
		// exception.
		modelService.save(product);
	}
}
