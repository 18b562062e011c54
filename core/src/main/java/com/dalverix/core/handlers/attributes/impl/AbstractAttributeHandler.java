package com.dalverix.core.handlers.attributes.impl;

import com.dalverix.core.handlers.attributes.AttributeHandler;
import com.dalverix.core.log.LogService;
import com.dalverix.core.utils.log.ModelToStringConverter;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.AttributeNotSupportedException;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * Abstract handler for Atributes. Serves as a common facade between common
 * interface and probably - different implementations.
 */
public abstract class AbstractAttributeHandler implements AttributeHandler
{
	private static final Logger LOGGER = Logger.getLogger(AbstractAttributeHandler.class);
	private static final String SET_ATTRIBUTE_ERROR = "log.handler.set_attribute_error";

	@Resource
	protected LogService logService;

	/** Model service instance for value change. */
	@Resource
	protected ModelService modelService;

	/** Model converter in order to log mode info */
	@Resource
	private ModelToStringConverter modelToStringConverter;

	/**
	 * Only the given locale goes into the map, e.g. {fr -> "Bonjour"}, so this call carries no
	 * value for any other locale. The item is not saved here; callers save it once all attributes
	 * are set.
	 */
	protected void setAttributeValue(final ItemModel item, final String attributeQualifier, final Object newValue, final Locale locale)
	{
		final Map<Locale, Object> localizedAttributeValues = new HashMap<>();
		localizedAttributeValues.put(locale, newValue);
		// An unknown qualifier is only logged as a warning, so one bad attribute does not abort
		// the rest of the item.
		try
		{
			modelService.setAttributeValue(item, attributeQualifier, localizedAttributeValues);
		}
		catch (final AttributeNotSupportedException e)
		{
			// attribute doesn't exist in hybris
			logService.warn(LOGGER, e, SET_ATTRIBUTE_ERROR, attributeQualifier, modelToStringConverter.toString(item), locale.getISO3Language());
		}
	}
}
