/*
 * Converts a product into a ProductType holding its PK and its localized attribute values, wrapped
 * in a DataType. The result is returned only if AttributeUtils finds at least one attribute
 * non-empty. A product with no localized attributes, or with only empty ones, yields a
 * ConvertException.
 */
package com.dalverix.core.converters.impl;

import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ProductType;
import com.dalverix.core.log.LogService;
import com.dalverix.core.log.annotations.Loggable;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;

import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

public class ProductDataConverter extends AbstractDataConverter<DataType, ProductModel>{
	private static final String SEND_PRODUCT_FOR_TRANSLATION = "log.converter.send_product_for_translation";
	private static final String UNABLE_CONVERT_PRODUCT = "log.converter.product_without_translatable_data";
	@Resource
	private LogService logService;

	@Override
	public boolean isApplicableFor(ItemModel data) {
		return data instanceof ProductModel; 
	}
	
	@Override
	@Loggable(messageKey = SEND_PRODUCT_FOR_TRANSLATION)
	public DataType convert(ProductModel item, Locale locale) throws ConvertException {
		List<Object> attributes = getLocalizedAttributes(item, locale);
		final ProductType product = objectFactory.createProductType();
		product.setPk(item.getPk().getLongValueAsString());
		boolean containsNotEmptyAttribute = false;
		// Empty attributes are still added to the product; the flag only records whether any value
		// makes the product worth sending. For example, three attributes with one non-empty value
		// give a DTO with all three.
		for (Object data : attributes) {
			final boolean isEmptyAttribute = attributeUtils.isAttributeEmpty(data);
			if(!isEmptyAttribute){
				containsNotEmptyAttribute = true;
			}
			product.getAttributeOrMapAttribute().add(data);
		}
		if(containsNotEmptyAttribute){
			final DataType data = objectFactory.createDataType();
			data.setProduct(product);
			return data;
		} else {
			throw new ConvertException(logService.getMessage(UNABLE_CONVERT_PRODUCT));
		}
	}
}
