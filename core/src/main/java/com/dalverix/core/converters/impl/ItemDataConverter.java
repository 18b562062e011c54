/*
 * Converts an item into an ItemDTO holding its PK as a string and each localized attribute value
 * gathered by the base class, kept in the same order.
 */
package com.dalverix.core.converters.impl;

import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.ItemDTO;

import de.hybris.platform.core.model.ItemModel;

import java.util.List;
import java.util.Locale;

public class ItemDataConverter  extends AbstractDataConverter<ItemDTO, ItemModel> {

	@Override
	public boolean isApplicableFor(ItemModel item) {
		//by default this converter should applied for all data types.
		return item instanceof ItemModel;
	}

	@Override
	public ItemDTO convert(ItemModel item, Locale locale) throws ConvertException{
		// Unlike the page and product converters, an empty list is not an error here: the DTO is
		// returned with only its PK.
		List<Object> attributesData = getLocalizedAttributes(item, locale);
		final ItemDTO cmsItem = objectFactory.createItemDTO();
		cmsItem.setPk(item.getPk().getLongValueAsString());
		for (Object data : attributesData) {
			cmsItem.getAttributeOrMapAttribute().add(data);
		}
		return cmsItem;
	}

}
