/*
 * Shared base for the data converters that collects an item's localized attribute values as DTO
 * objects. getLocalizedAttributes looks up the item's composed type and its attribute descriptors,
 * and keeps only those that AttributeUtils marks localizable. For each of these it reads the value
 * for the requested locale from the ModelService and passes it through the AttributeConverter.
 * Attributes whose converted value is null, or whose read fails, are left out, so the list can be
 * shorter than the descriptor set or empty. Subclasses build their DTOs with the instance's
 * objectFactory.
 */
package com.dalverix.core.converters.impl;

import com.google.common.base.Optional;
import com.dalverix.core.converters.DataConverter;
import com.dalverix.core.converters.attributes.AttributeConverter;
import com.dalverix.core.dto.ObjectFactory;
import com.dalverix.core.log.LogService;
import com.dalverix.core.utils.AttributeUtils;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.servicelayer.exceptions.AttributeNotSupportedException;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.type.TypeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public abstract class AbstractDataConverter<T,V extends ItemModel> implements DataConverter<T, V> {

	private static final Logger LOGGER = Logger.getLogger(AbstractDataConverter.class);
	private final static String NULL_ATTRIBUTE_VALUE = "log.converter.null_attribute_value";
	private static final String ATTRIBUTE_DATA = "log.converter.attribute_data";
	private static final String EXTENDED_ATTRIBUTE_DATA = "log.converter.extended_attribute_data";

	protected final ObjectFactory objectFactory = new ObjectFactory();

	@Resource
	protected AttributeUtils attributeUtils;
	
	@Resource
	private LogService logService;
	
	@Resource
	private TypeService typeService;
	
	@Resource
	private ModelService modelService;
	
	@Resource
	private AttributeConverter attributeConverter;

	/**
	 * Returns the converted values in the descriptor set's iteration order; whether an empty list
	 * is an error is left to the caller.
	 */
	protected List<Object> getLocalizedAttributes(ItemModel item, Locale locale) {
		List<Object> attributesData = new ArrayList<>();
		final ComposedTypeModel typeOfItem = typeService.getComposedTypeForClass(item.getClass());
		final Set<AttributeDescriptorModel> attributeDescriptors = typeService.getAttributeDescriptorsForType(typeOfItem);
		
		for(AttributeDescriptorModel attribute : attributeDescriptors) {
			handleAttributeIfLocalizable(item, locale, attributesData, attribute);
		}
		return attributesData;
	}

	/**
	 * Non-localizable descriptors are skipped silently, while localizable ones with no usable
	 * value are only logged at debug level.
	 */
	private void handleAttributeIfLocalizable(ItemModel item, Locale locale, List<Object> attributesData, AttributeDescriptorModel attribute) {
		if (attributeUtils.isAttributeLocalizable(attribute)) {
			Optional<Object> optionalData = getAttributeValueIfAvailable(item, attribute, locale);
			if (optionalData.isPresent()) {
				attributesData.add(optionalData.get());
			} else {
				logService.debug(LOGGER, ATTRIBUTE_DATA ,null, attribute.getClass(), attribute.getName());
			}
		}
	}

	/**
	 * Returns absent when the converter yields null or when the ModelService reports the attribute
	 * as unsupported. In the second case the exception is logged as a warning and swallowed, so
	 * one failing attribute does not abort the whole item.
	 */
	private Optional<Object> getAttributeValueIfAvailable(ItemModel item, AttributeDescriptorModel attribute, Locale locale) {
		Optional<Object> optionalData = Optional.absent();
		try {
			final Object attributeValue = modelService.getAttributeValue(item, attribute.getQualifier(),locale);
			Object attributeForData = attributeConverter.convert(attribute.getQualifier(), attributeValue);
			optionalData = Optional.fromNullable(attributeForData);
			if (!optionalData.isPresent()) {
				logService.debug(LOGGER, NULL_ATTRIBUTE_VALUE, attribute.getQualifier(), attributeValue);
			}
		} catch (AttributeNotSupportedException e) {
			LOGGER.warn("Could not convert attribute:", e);
		}
		return optionalData;
	}
	
}
