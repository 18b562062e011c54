/*
 * Wraps an item whose Jalo class is a LocalizableItem into a DataType that holds one
 * TranslalableItemType with the item's PK and its localized attribute DTOs. Conversion succeeds
 * only when AttributeUtils finds at least one attribute non-empty. Otherwise a ConvertException
 * naming the item type and PK is thrown.
 */
package com.dalverix.core.converters.impl;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.TranslalableItemType;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.jalo.c2l.LocalizableItem;
import de.hybris.platform.servicelayer.type.TypeService;

import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

public class LocalizableItemDataConverter extends AbstractDataConverter<DataType, ItemModel> {

	@Resource
	private TypeService typeService;

	@Override
	public boolean isApplicableFor(ItemModel item) {
		// Applicability comes from the type system's Jalo class rather than the model class, so
		// any model whose composed type maps to a LocalizableItem subtype qualifies.
		final Class<?> jaloClass = typeService.getComposedTypeForClass(item.getClass()).getJaloclass();
		return LocalizableItem.class.isAssignableFrom(jaloClass);
	}

	@Override
	public DataType convert(ItemModel item, Locale locale) throws ConvertException {
		List<Object> localizedAttributes = getLocalizedAttributes(item, locale);
		// An empty list gives false, so an item with no localized attributes also ends in the
		// exception. Once one value is non-empty, all attributes, empty ones included, are copied
		// into the DTO.
		final boolean hasNotEmptyAttributes = Iterables.any(localizedAttributes, Predicates.not(emptyAttribute()));
		if (hasNotEmptyAttributes) {
			final TranslalableItemType itemType = objectFactory.createTranslalableItemType();
			itemType.setPk(item.getPk().getLongValueAsString());
			itemType.getAttributeOrMapAttribute().addAll(localizedAttributes);
			final DataType dataType = objectFactory.createDataType();
			dataType.getItems().add(itemType);
			return dataType;
		} else {
			throw new ConvertException(String.format("%s[pk=%s] does not contain any translatable data", item.getItemtype(), item.getPk().getLongValueAsString()));
		}
	}

	private Predicate<Object> emptyAttribute() {
		return new Predicate<Object>() {
			@Override
			public boolean apply(Object attributeDto) {
				return attributeUtils.isAttributeEmpty(attributeDto);
			}
		};

	}

}
