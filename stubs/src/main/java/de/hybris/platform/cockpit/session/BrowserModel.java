package de.hybris.platform.cockpit.session;

import de.hybris.platform.cockpit.model.meta.TypedObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a browser of items and the ones selected in it. */
public class BrowserModel {
	private List<TypedObject> selectedItems = new ArrayList<>();

	public List<TypedObject> getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(final List<TypedObject> selectedItems) {
		this.selectedItems = selectedItems;
	}
}
