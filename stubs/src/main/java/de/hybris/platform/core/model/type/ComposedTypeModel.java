package de.hybris.platform.core.model.type;

import java.util.Set;

/** Stand-in for the commerce platform (a host program that no registry serves): the type of an item, with its attribute descriptors. */
public class ComposedTypeModel extends TypeModel {
	private final String code;
	private final Class<?> jaloclass;
	private final Set<AttributeDescriptorModel> attributeDescriptors;

	public ComposedTypeModel(final String code, final Class<?> jaloclass, final Set<AttributeDescriptorModel> attributeDescriptors) {
		this.code = code;
		this.jaloclass = jaloclass;
		this.attributeDescriptors = attributeDescriptors;
	}

	public String getCode() {
		return code;
	}

	public Class getJaloclass() {
		return jaloclass;
	}

	public Set<AttributeDescriptorModel> getAttributeDescriptors() {
		return attributeDescriptors;
	}
}
