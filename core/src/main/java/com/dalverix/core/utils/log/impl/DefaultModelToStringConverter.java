/*
 * Describes an object for logs by delegating to the first specific converter that accepts it.
 * Otherwise it formats the util.model_pattern message with the item type and PK through the log
 * service.
 */
package com.dalverix.core.utils.log.impl;

import com.dalverix.core.log.LogService;
import com.dalverix.core.utils.log.ModelToStringConverter;

import de.hybris.platform.core.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

/**
 * Describes any model by its type and PK, unless one of the specific converters applies to it.
 */
public class DefaultModelToStringConverter implements ModelToStringConverter
{
	private static final String MODEL_PATTERN = "util.model_pattern";

	@Resource
	protected LogService logService;

	/**
	 * Order matters, because the first applicable converter wins. The list starts empty, so
	 * without the setter every item gets the default pattern.
	 */
	private List<ModelToStringConverter> specificConverters = new ArrayList<>();

	public void setSpecificConverters(final List<ModelToStringConverter> specificConverters)
	{
		this.specificConverters = specificConverters;
	}

	@Override
	public boolean isApplicableFor(final Object object)
	{
		// Accepts any item, which lets this converter serve as the fallback.
		return object instanceof ItemModel;
	}

	@Override
	public String toString(final Object object)
	{
		for (final ModelToStringConverter converter : specificConverters)
		{
			if (converter.isApplicableFor(object))
			{
				return converter.toString(object);
			}
		}
		// The cast relies on isApplicableFor having been checked, since an object that is not an
		// item throws ClassCastException here.
		return logService.getMessage(MODEL_PATTERN, getType(object), ((ItemModel) object).getPk());
	}

	/**
	 * Subclasses can override this to name the type differently in the pattern.
	 */
	protected String getType(final Object object)
	{
		return ((ItemModel) object).getItemtype();
	}
}
