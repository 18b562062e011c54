/*
 * Hands an item to the first configured converter whose isApplicableFor accepts it, so the order
 * of supportedConverters decides which one wins when several match.
 */
package com.dalverix.core.converters.impl;

import com.dalverix.core.converters.DataConverter;
import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.log.LogService;

import de.hybris.platform.core.model.ItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

public class DefaultDataConverter implements DataConverter<DataType, ItemModel> {

	private static final String NO_CONVERTER_FOR_ITEM = "log.converter.no_converter_for_item";

	@Resource
	private LogService logService;
	
	private List<DataConverter> supportedConverters = new ArrayList<>();
	
	public void setSupportedConverters(List<DataConverter> supportedConverters) {
		this.supportedConverters = supportedConverters;
	}

	@Override
	public DataType convert(ItemModel item, Locale locale) throws ConvertException {
		// An empty list, or a list with no match, falls through to a ConvertException naming the
		// item type.
		for(DataConverter<DataType, ItemModel> converter : supportedConverters) {
			if(converter.isApplicableFor(item)){
				return converter.convert(item, locale);
			}
		}
		throw new ConvertException(logService.getMessage(NO_CONVERTER_FOR_ITEM, item.getItemtype())); 
	}

	@Override
	public boolean isApplicableFor(ItemModel item) {
		throw new UnsupportedOperationException();
	}
}
