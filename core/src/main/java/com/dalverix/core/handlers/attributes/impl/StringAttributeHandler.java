/*
 * Writes a plain named value onto a model for one locale: isApplicableFor accepts any
 * AttributeType, and handle passes its name and value to setAttributeValue, which wraps them in a
 * single-locale map.
 */
package com.dalverix.core.handlers.attributes.impl;

import com.dalverix.core.dto.AttributeType;

import de.hybris.platform.core.model.ItemModel;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Handler for Simple String attributes.
 */
public class StringAttributeHandler extends AbstractAttributeHandler
{
	private final static Logger LOGGER = Logger.getLogger(StringAttributeHandler.class);

	@Override
	public void handle(final ItemModel model, Object attribute, final Locale locale)
	{
		final AttributeType stringAttribute = (AttributeType) attribute;
		setAttributeValue(model, stringAttribute.getName(), stringAttribute.getValue(), locale);
	}

	@Override
	public boolean isApplicableFor(Object attribute)
	{
		return attribute instanceof AttributeType;
	}
}
