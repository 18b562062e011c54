package com.dalverix.core.converters.attributes.impl;

import com.dalverix.core.dto.ObjectFactory;

/**
 * Converts an attribute value of type V to its DTO T.
 */
public abstract class AbstractConverter<T, V> {

	protected final ObjectFactory objectFactory = new ObjectFactory();

	public abstract boolean isApplicableFor(Object attributeAnalysisObj);

	public abstract boolean isValidContent(V attributeAnalysisObj);

	public abstract T convert(String attributeName, V attributeValueObj);
}
