package de.hybris.platform.servicelayer.model.attribute;

/** Stand-in for the commerce platform (a host program that no registry serves): computes the value of a dynamic attribute. */
public interface DynamicAttributeHandler<VALUE, MODEL> {
	VALUE get(MODEL model);

	void set(MODEL model, VALUE value);
}
