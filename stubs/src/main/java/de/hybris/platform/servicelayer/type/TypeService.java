package de.hybris.platform.servicelayer.type;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;
import de.hybris.platform.core.model.type.CollectionTypeModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.core.model.type.TypeModel;
import de.hybris.platform.jalo.Item;
import de.hybris.platform.jalo.c2l.LocalizableItem;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the commerce platform (a host program that no registry serves): reads a type from
 * its model class. Each getter is an attribute: localized when it takes a Locale, writable when a
 * setter exists, a collection when it returns one.
 */
public class TypeService {
	private final Map<Class<?>, ComposedTypeModel> types = new ConcurrentHashMap<>();

	/**
	 * Builds a type from the getters of any class, where the platform throws for a class with no
	 * type.
	 */
	public ComposedTypeModel getComposedTypeForClass(final Class modelClass) {
		return types.computeIfAbsent(modelClass, TypeService::readType);
	}

	public Set<AttributeDescriptorModel> getAttributeDescriptorsForType(final ComposedTypeModel type) {
		return new LinkedHashSet<>(type.getAttributeDescriptors());
	}

	private static ComposedTypeModel readType(final Class<?> modelClass) {
		final Set<AttributeDescriptorModel> descriptors = new LinkedHashSet<>();
		final Method[] methods = modelClass.getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		boolean localizable = false;
		for (final Method method : methods) {
			// Getters declared by ItemModel are skipped, so inherited platform attributes such as
			// pk are absent, and attribute types are plain rather than the platform's specific
			// ones.
			if (method.getName().startsWith("get") && method.getParameterCount() == 0 && method.getName().length() > 3
					&& ItemModel.class.isAssignableFrom(method.getDeclaringClass()) && method.getDeclaringClass() != ItemModel.class) {
				final String name = method.getName().substring(3);
				final boolean localized = hasMethod(methods, "get" + name, Locale.class);
				final boolean writable = hasMethod(methods, "set" + name, method.getReturnType());
				final TypeModel attributeType = Collection.class.isAssignableFrom(method.getReturnType()) ? new CollectionTypeModel() : new TypeModel();
				descriptors.add(new AttributeDescriptorModel(Character.toLowerCase(name.charAt(0)) + name.substring(1), localized, writable, attributeType));
				localizable |= localized;
			}
		}
		return new ComposedTypeModel(ItemModel.typeCode(modelClass), localizable ? LocalizableItem.class : Item.class, descriptors);
	}

	private static boolean hasMethod(final Method[] methods, final String name, final Class<?> parameterType) {
		return Arrays.stream(methods).anyMatch(m -> m.getName().equals(name) && m.getParameterCount() > 0 && m.getParameterTypes()[0] == parameterType);
	}
}
