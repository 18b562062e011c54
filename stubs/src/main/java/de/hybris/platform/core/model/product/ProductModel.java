/*
 * A null locale reads and writes the JVM default locale here; the platform uses the current
 * session's locale instead.
 */
package de.hybris.platform.core.model.product;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;

import java.util.Locale;

/** Stand-in for the commerce platform (a host program that no registry serves): a product. */
public class ProductModel extends ItemModel {
	public String getCode() {
		return getProperty("code");
	}

	public void setCode(final String value) {
		setProperty("code", value);
	}

	public String getName() {
		return getName(null);
	}

	public String getName(final Locale locale) {
		return getProperty("name", locale);
	}

	public void setName(final String value) {
		setName(value, null);
	}

	public void setName(final String value, final Locale locale) {
		setProperty("name", locale, value);
	}

	public String getDescription() {
		return getDescription(null);
	}

	public String getDescription(final Locale locale) {
		return getProperty("description", locale);
	}

	public void setDescription(final String value) {
		setDescription(value, null);
	}

	public void setDescription(final String value, final Locale locale) {
		setProperty("description", locale, value);
	}

	public CatalogVersionModel getCatalogVersion() {
		return getProperty("catalogVersion");
	}

	public void setCatalogVersion(final CatalogVersionModel value) {
		setProperty("catalogVersion", value);
	}
}
