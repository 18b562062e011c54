package de.hybris.platform.cockpit.events.impl;

import de.hybris.platform.cockpit.model.meta.TypedObject;

import java.util.Collection;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): tells the cockpit's views that an item changed. */
public class ItemChangedEvent {
	/** How the item changed. */
	public enum ChangeType {
		CREATED, CHANGED, REMOVED
	}

	private final Object source;
	private final TypedObject item;
	private final Collection changedProperties;
	private final ChangeType changeType;

	public ItemChangedEvent(final Object source, final TypedObject item, final Collection changedProperties, final ChangeType changeType) {
		this.source = source;
		this.item = item;
		this.changedProperties = changedProperties;
		this.changeType = changeType;
	}

	@Override
	public String toString() {
		return changeType + " " + (item == null ? null : item.getObject()) + " " + changedProperties + " from " + source;
	}
}
