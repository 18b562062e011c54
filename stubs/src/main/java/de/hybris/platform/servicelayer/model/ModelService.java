package de.hybris.platform.servicelayer.model;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.exceptions.ModelLoadingException;
import de.hybris.platform.servicelayer.model.attribute.DynamicAttributeHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the commerce platform (a host program that no registry serves): the in-memory model
 * store. Dynamic attributes go through the handlers registered under "TypeCode.qualifier", e.g.
 * "Product.submissions".
 */
public class ModelService {
	private final AtomicLong nextPk = new AtomicLong(8796093054977L);
	private final Map<PK, ItemModel> models = Collections.synchronizedMap(new LinkedHashMap<>());
	private Map<String, DynamicAttributeHandler> dynamicAttributeHandlers = Collections.emptyMap();

	public void setDynamicAttributeHandlers(final Map<String, DynamicAttributeHandler> dynamicAttributeHandlers) {
		this.dynamicAttributeHandlers = dynamicAttributeHandlers;
	}

	/**
	 * Only calls the no-argument constructor; unlike the platform, it applies no attribute default
	 * values.
	 */
	public <T> T create(final Class<T> modelClass) {
		try {
			return modelClass.getDeclaredConstructor().newInstance();
		} catch (final ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + modelClass, e);
		}
	}

	/**
	 * Keeps the model in memory only; nothing is written to a database and no interceptors run.
	 */
	public void save(final Object model) {
		final ItemModel item = (ItemModel) model;
		if (item.getPk() == null) {
			item.setPk(PK.fromLong(nextPk.getAndIncrement()));
		}
		models.put(item.getPk(), item);
	}

	public <T> T get(final PK pk) {
		final ItemModel model = models.get(pk);
		if (model == null) {
			throw new ModelLoadingException("No model found for pk " + pk);
		}
		return (T) model;
	}

	public <T> T getAttributeValue(final Object model, final String qualifier) {
		final DynamicAttributeHandler handler = dynamicAttributeHandler(model, qualifier);
		return handler != null ? (T) handler.get(model) : ((ItemModel) model).getProperty(qualifier);
	}

	/**
	 * Skips dynamic attribute handlers, which the platform also applies to localized dynamic
	 * attributes.
	 */
	public <T> T getAttributeValue(final Object model, final String qualifier, final Locale locale) {
		return ((ItemModel) model).getProperty(qualifier, locale);
	}

	/** A map keyed by Locale sets the localized values it holds. */
	public void setAttributeValue(final Object model, final String qualifier, final Object value) {
		final DynamicAttributeHandler handler = dynamicAttributeHandler(model, qualifier);
		if (handler != null) {
			handler.set(model, value);
		} else if (value instanceof Map && !((Map) value).isEmpty() && ((Map) value).keySet().iterator().next() instanceof Locale) {
			((Map<Locale, Object>) value).forEach((locale, localized) -> ((ItemModel) model).setProperty(qualifier, locale, localized));
		} else {
			((ItemModel) model).setProperty(qualifier, value);
		}
	}

	/** The saved models of the type (or a subtype) whose values equal all the given ones. */
	public <T> List<T> find(final String typeCode, final Map<String, ?> values) {
		final List<T> result = new ArrayList<>();
		synchronized (models) {
			for (final ItemModel model : models.values()) {
				if (isOfType(model, typeCode) && values.entrySet().stream().allMatch(e -> Objects.equals(model.getProperty(e.getKey()), e.getValue()))) {
					result.add((T) model);
				}
			}
		}
		return result;
	}

	private DynamicAttributeHandler dynamicAttributeHandler(final Object model, final String qualifier) {
		for (Class<?> type = model.getClass(); ItemModel.class.isAssignableFrom(type); type = type.getSuperclass()) {
			final DynamicAttributeHandler handler = dynamicAttributeHandlers.get(ItemModel.typeCode(type) + "." + qualifier);
			if (handler != null) {
				return handler;
			}
		}
		return null;
	}

	private static boolean isOfType(final ItemModel model, final String typeCode) {
		for (Class<?> type = model.getClass(); ItemModel.class.isAssignableFrom(type); type = type.getSuperclass()) {
			if (ItemModel.typeCode(type).equals(typeCode)) {
				return true;
			}
		}
		return false;
	}
}
