/*
 * Turns a string attribute value into an AttributeType DTO that carries the attribute name and
 * value, and accepts null values.
 */
package com.dalverix.core.converters.attributes.impl;

import com.dalverix.core.dto.AttributeType;

public class StringConverter extends AbstractConverter<AttributeType,String> {

	@Override
	public boolean isApplicableFor(Object attributeAnalysisObj) {
		// Null counts as applicable, so a missing value is still routed here and ends up as an
		// empty string.
		if (attributeAnalysisObj == null) {
			return true;
		} else {
		  return (attributeAnalysisObj instanceof String);
		}
	}

	@Override
	public boolean isValidContent(String attributeAnalysisObj) {
		return true;
	}

	@Override
	public AttributeType convert(String attributeName, String attributeValueObj) {
		AttributeType attrType = objectFactory.createAttributeType();
		attrType.setName(attributeName);
		if(attributeValueObj == null) {
			attrType.setValue("");
		} else {
			attrType.setValue(attributeValueObj);
		}
		return attrType;
	}

}
