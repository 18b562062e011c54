package com.dalverix.core.converters;

import com.dalverix.core.converters.exceptions.ConvertException;

import de.hybris.platform.core.model.ItemModel;

import java.util.Locale;

/**
 * 
 * Converts Hybris item model to given T data type
 *
 * @param <T>
 * @param <V>
 */

public interface DataConverter<T, V extends ItemModel> {

	/**
	 * Validates if implementation of this interface applies for given item model
	 * 
	 * @param itemModel
	 * @return true, if this implementation applies for itemModel
	 */
	boolean isApplicableFor(ItemModel itemModel);

	/**
	 * 
	 * Converts item model to data type
	 * 
	 * @param model
	 * @param locale
	 * @return data type
	 * @throws ConvertException
	 */
	T convert(V model, Locale locale) throws ConvertException;

}
