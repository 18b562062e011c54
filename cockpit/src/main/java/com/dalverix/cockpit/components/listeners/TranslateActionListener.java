/*
 * Builds a wizard context holding the action type, the list-view context and the single-item flag.
 * It then looks up the Spring bean "navigationWizard", hands it that context and shows it. The
 * three attribute keys are the ones ItemsUtil reads back through wizard.getWizardContext() to
 * decide which items the wizard works on.
 */
package com.dalverix.cockpit.components.listeners;

import com.dalverix.cockpit.utils.TranslateActionType;
import com.dalverix.cockpit.wizards.selectlocale.CreateJobPageController;

import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardContext;

import org.zkoss.spring.SpringUtil;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Opens the navigation wizard for the action's item, or for the browser's selection when it is not a
 * single-item action; an empty selection opens nothing.
 */
public class TranslateActionListener implements EventListener<Event> {

	/**
	 * Bean name resolved through SpringUtil on each event, so the wizard instance is taken from
	 * the Spring context at click time.
	 */
	private static final String NAVIGATION_WIZARD = "navigationWizard";

	private final TranslateActionType actionType;
	private final ListViewAction.Context context;
	/**
	 * Boxed; a null is treated like false in onEvent and in ItemsUtil, so both fall back to the
	 * browser selection.
	 */
	private final Boolean singleItem;

	public TranslateActionListener(final TranslateActionType actionType, final ListViewAction.Context context,
			final Boolean singleItem) {
		this.actionType = actionType;
		this.context = context;
		this.singleItem = singleItem;
	}

	@Override
	public void onEvent(final Event event) {
		// Only Boolean.TRUE skips the selection check, so a row action opens the wizard even when
		// nothing is selected in the browser.
		if (!Boolean.TRUE.equals(singleItem) && context.getBrowserModel().getSelectedItems().isEmpty()) {
			return;
		}
		final WizardContext wizardContext = new WizardContext();
		wizardContext.setAttribute(CreateJobPageController.ACTION_TYPE, actionType);
		wizardContext.setAttribute(CreateJobPageController.ACTION_CONTEXT, context);
		wizardContext.setAttribute(CreateJobPageController.SINGLE_ITEM, singleItem);
		final Wizard wizard = (Wizard) SpringUtil.getBean(NAVIGATION_WIZARD, Wizard.class);
		// The context must be set before show, since the wizard's later steps read the action
		// type, context and flag from it.
		wizard.setWizardContext(wizardContext);
		wizard.show();
	}
}
