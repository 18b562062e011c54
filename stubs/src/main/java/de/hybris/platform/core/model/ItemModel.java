package de.hybris.platform.core.model;

import de.hybris.platform.core.PK;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the commerce platform (a host program that no registry serves): an item. Its values
 * are kept in memory, localized ones per Locale (null means the default one); ModelService.save
 * gives the PK.
 */
public class ItemModel {
	private PK pk;
	private final Map<String, Object> values = new ConcurrentHashMap<>();
	private final Map<String, Map<Locale, Object>> localizedValues = new ConcurrentHashMap<>();

	public PK getPk() {
		return pk;
	}

	public void setPk(final PK pk) {
		this.pk = pk;
	}

	/** The type code, e.g. Product for ProductModel. */
	public String getItemtype() {
		return typeCode(getClass());
	}

	public static String typeCode(final Class<?> modelClass) {
		return modelClass.getSimpleName().replaceFirst("Model$", "");
	}

	public <T> T getProperty(final String qualifier) {
		return (T) values.get(qualifier);
	}

	public void setProperty(final String qualifier, final Object value) {
		put(values, qualifier, value);
	}

	public <T> T getProperty(final String qualifier, final Locale locale) {
		final Map<Locale, Object> localized = localizedValues.get(qualifier);
		return localized == null ? null : (T) localized.get(locale == null ? Locale.getDefault() : locale);
	}

	public void setProperty(final String qualifier, final Locale locale, final Object value) {
		put(localizedValues.computeIfAbsent(qualifier, q -> new ConcurrentHashMap<>()), locale == null ? Locale.getDefault() : locale, value);
	}

	private static <K> void put(final Map<K, Object> map, final K key, final Object value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}

	@Override
	public String toString() {
		return getItemtype() + " (" + pk + ")";
	}
}
