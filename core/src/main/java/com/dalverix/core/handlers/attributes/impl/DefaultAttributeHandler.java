/*
 * Delegates to the supported handlers in list order. handle passes the attribute to the first
 * handler whose isApplicableFor is true, and isApplicableFor answers whether any handler is, so
 * the two agree on which attributes are handled.
 */
package com.dalverix.core.handlers.attributes.impl;

import com.dalverix.core.handlers.attributes.AttributeHandler;

import de.hybris.platform.core.model.ItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Hands each attribute to the first supported handler that applies to it; an attribute that none
 * applies to is left out.
 */
public class DefaultAttributeHandler implements AttributeHandler
{
	private static final Logger LOGGER = Logger.getLogger(DefaultAttributeHandler.class);

	/**
	 * Order matters: when handlers overlap, the earlier one wins; an empty list handles nothing.
	 */
	private List<AttributeHandler> supportedHandlers = new ArrayList<>();

	public void setSupportedHandlers(final List<AttributeHandler> supportedHandlers)
	{
		this.supportedHandlers = supportedHandlers;
	}

	@Override
	public void handle(final ItemModel model, final Object attribute, final Locale locale)
	{
		for (final AttributeHandler handler : supportedHandlers)
		{
			if (handler.isApplicableFor(attribute))
			{
				handler.handle(model, attribute, locale);
				// Returning here means at most one handler writes each attribute.
				return;
			}
		}
		// An unhandled attribute only shows at debug level; handle still returns normally.
		LOGGER.debug("No handler for attribute " + attribute);
	}

	@Override
	public boolean isApplicableFor(final Object attribute)
	{
		return supportedHandlers.stream().anyMatch(handler -> handler.isApplicableFor(attribute));
	}
}
