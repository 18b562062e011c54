/*
 * Reads the single-item flag and the list-view context back from the wizard's context. It copies
 * the matching items' model objects into a new list, which the caller may change without touching
 * the selection.
 */
package com.dalverix.cockpit.wizards.selectlocale;

import com.google.common.base.Preconditions;

import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardContext;
import de.hybris.platform.core.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a wizard was opened for: the action context's item for a single-item launch, else the
 * browser's selection.
 */
public final class ItemsUtil {

	/**
	 * No instances: the class only holds a static method.
	 */
	private ItemsUtil() {
	}

	public static List<ItemModel> getSelectedItems(final Wizard wizard) {
		final WizardContext wizardContext = wizard.getWizardContext();
		final ListViewAction.Context context = (ListViewAction.Context) wizardContext
				.getAttribute(CreateJobPageController.ACTION_CONTEXT);
		final List<ItemModel> items = new ArrayList<>();
		// Only Boolean.TRUE selects the row item; a missing or false flag uses the browser
		// selection, which may give an empty list.
		if (Boolean.TRUE.equals(wizardContext.getAttribute(CreateJobPageController.SINGLE_ITEM))) {
			// A single-item launch without an item fails here with IllegalArgumentException rather
			// than with a NullPointerException on the next line.
			Preconditions.checkArgument(context.getItem() != null, "The action has no item");
			items.add((ItemModel) context.getItem().getObject());
		} else {
			// Selection order is kept; each wrapped object is cast to ItemModel, so a non-item
			// object fails with ClassCastException.
			for (final TypedObject item : context.getBrowserModel().getSelectedItems()) {
				items.add((ItemModel) item.getObject());
			}
		}
		return items;
	}
}
