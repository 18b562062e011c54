package com.dalverix.core.converters.attributes;

import com.dalverix.core.converters.attributes.impl.AbstractConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts an attribute value with the first converter that applies to it and accepts its content.
 * A value that no converter takes gives null.
 */
public class AttributeConverter
{
	private List<AbstractConverter> converters = new ArrayList<>();

	public void setConverters(final List<AbstractConverter> converters)
	{
		this.converters = converters;
	}

	public Object convert(final String qualifier, final Object value)
	{
		for (final AbstractConverter converter : converters)
		{
			if (converter.isApplicableFor(value) && converter.isValidContent(value))
			{
				return converter.convert(qualifier, value);
			}
		}
		return null;
	}
}
