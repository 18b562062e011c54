/*
 * Renders DTOs as readable text. A DataType is described by its product and page sections, each
 * giving its pk and a set of attribute descriptions, while any other object falls back to the
 * reflection-based ToStringBuilder. Attribute lists are walked recursively: nested ItemDTO entries
 * become nested "CMS item" descriptions, and other entries are probed with reflective getName and
 * getValue calls.
 */
package com.dalverix.core.utils;

import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ItemDTO;
import com.dalverix.core.dto.PageType;
import com.dalverix.core.dto.ProductType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

public final class ToStringUtils {

	/**
	 * Initial capacity only; the builder grows when the product and page text is longer.
	 */
	private static final int BUFFER_SIZE = 256;
	private static final Logger LOGGER = Logger.getLogger(ToStringUtils.class);

	private ToStringUtils() {
	}

	public static String dtoToString(final Object obj) {
		if (obj instanceof DataType) {
			final DataType data = (DataType) obj;
			final StringBuilder result = new StringBuilder(BUFFER_SIZE);
			if (data.getProduct() != null) {
				productToString(data, result);
			}
			// No separator is written between the sections, so the page text follows directly
			// after the product's attribute set.
			if (data.getPage() != null) {
				pageToString(data, result);
			}
			return result.toString();
		}
		// Any object that is not a DataType, including one with neither product nor page handling,
		// is dumped field by field via reflection.
		return ToStringBuilder.reflectionToString(obj);
	}

	private static void productToString(final DataType data, final StringBuilder result) {
		final ProductType product = data.getProduct();
		result.append("Product [");
		result.append(product.getPk());
		result.append("] with attributes: ");
		// The Set is appended through its toString, giving a bracketed, comma-separated list such
		// as [name = color, value = red] whose order is not fixed.
		result.append(attributesToString(product.getAttributeOrMapAttribute()));
	}

	private static void pageToString(final DataType data, final StringBuilder result) {
		final PageType page = data.getPage();
		result.append("Page [");
		result.append(page.getPk());
		result.append("] with attributes: ");
		result.append(attributesToString(page.getAttributeOrMapAttributeOrCmsItem()));
	}

	/**
	 * Returns a HashSet, so equal descriptions collapse into one and order is lost; a name and its
	 * value are added as separate entries and are not kept paired.
	 */
	private static Set<String> attributesToString(final List<Object> attributes) {
		final Set<String> result = new HashSet<>();
		for (final Object attribute : attributes) {
			if (attribute instanceof ItemDTO) {
				final ItemDTO cmsItemAttribute = (ItemDTO) attribute;
				final StringBuilder cmsItemAttributeInfo = new StringBuilder();
				cmsItemAttributeInfo.append("CMS item [");
				cmsItemAttributeInfo.append(cmsItemAttribute.getPk());
				cmsItemAttributeInfo.append("] with attributes: ");
				// Recursion handles CMS items nested to any depth, each rendered as one string
				// inside the outer set.
				cmsItemAttributeInfo.append(attributesToString(cmsItemAttribute.getAttributeOrMapAttribute()));
				result.add(cmsItemAttributeInfo.toString());
			} else {
				try {
					final Method method = attribute.getClass().getMethod("getName");
					result.add("name = " + method.invoke(attribute));
					// A missing or failing getValue is silently skipped, leaving only the name
					// entry for this attribute.
					try {
						final Method valueMethod = attribute.getClass().getMethod("getValue");
						result.add("value = " + valueMethod.invoke(attribute));
					} catch (NoSuchMethodException
							| SecurityException
							| IllegalAccessException
							| IllegalArgumentException
							| InvocationTargetException e) {
						// Nothing to do
					}
				} catch (NoSuchMethodException
						| SecurityException
						| IllegalAccessException
						| IllegalArgumentException
						| InvocationTargetException e) {
					// Entries without a usable public getName are logged and left out of the
					// result; the loop continues with the next attribute.
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
		return result;
	}
}
