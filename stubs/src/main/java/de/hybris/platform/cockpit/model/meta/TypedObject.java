package de.hybris.platform.cockpit.model.meta;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): an item as the cockpit shows it. */
public class TypedObject {
	private final Object object;

	public TypedObject(final Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
