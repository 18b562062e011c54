package de.hybris.platform.core.model.type;

import de.hybris.platform.core.model.ItemModel;

/** Stand-in for the commerce platform (a host program that no registry serves): describes one attribute of a type. */
public class AttributeDescriptorModel extends ItemModel {
	private final String qualifier;
	private final boolean localized;
	private final boolean writable;
	private final TypeModel attributeType;

	public AttributeDescriptorModel(final String qualifier, final boolean localized, final boolean writable, final TypeModel attributeType) {
		this.qualifier = qualifier;
		this.localized = localized;
		this.writable = writable;
		this.attributeType = attributeType;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getName() {
		return qualifier;
	}

	public Boolean getLocalized() {
		return localized;
	}

	public Boolean getWritable() {
		return writable;
	}

	public TypeModel getAttributeType() {
		return attributeType;
	}
}
