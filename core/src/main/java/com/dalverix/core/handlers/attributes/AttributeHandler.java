package com.dalverix.core.handlers.attributes;

import de.hybris.platform.core.model.ItemModel;

import java.util.Locale;

/**
 * Writes one translated attribute DTO into a model, in the given locale.
 */
public interface AttributeHandler
{
	void handle(ItemModel model, Object attribute, Locale locale);

	boolean isApplicableFor(Object attribute);
}
