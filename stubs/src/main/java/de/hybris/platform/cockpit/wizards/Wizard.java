package de.hybris.platform.cockpit.wizards;

import de.hybris.platform.cockpit.wizards.exception.WizardConfirmationException;
import de.hybris.platform.cockpit.wizards.impl.DefaultPage;
import de.hybris.platform.cockpit.wizards.impl.DefaultPageController;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a wizard
 * shown as a ZK window holding the views of its pages (the first is the current one) and a finish
 * button per controller, which validates the current page and, if valid, finishes it and closes,
 * unless finishing throws WizardConfirmationException.
 */
public class Wizard {
	private List<DefaultPage> pages;
	private Map<String, DefaultPageController> controllers = new LinkedHashMap<>();
	private WizardContext wizardContext;
	private Window window;

	public WizardContext getWizardContext() {
		return wizardContext;
	}

	public void setWizardContext(final WizardContext wizardContext) {
		this.wizardContext = wizardContext;
	}

	public void setPages(final List<DefaultPage> pages) {
		this.pages = pages;
		pages.forEach(page -> page.setWizard(this));
	}

	/** Finish buttons by label. */
	public void setControllers(final Map<String, DefaultPageController> controllers) {
		this.controllers = controllers;
	}

	public WizardPage getCurrentPage() {
		return pages.get(0);
	}

	/** Builds the window in the current ZK execution's first page. */
	public void show() {
		window = new Window();
		window.setPage(Executions.getCurrent().getDesktop().getFirstPage());
		for (final DefaultPage page : pages) {
			final Map<String, Object> args = new HashMap<>();
			args.put("wizard", this);
			args.put("wizardPage", page);
			page.setPageComponent(Executions.createComponents(page.getComponentURI(), window, args));
		}
		controllers.forEach((label, controller) -> {
			final Button button = new Button(label);
			button.addEventListener(Events.ON_CLICK, event -> finish(controller));
			window.appendChild(button);
		});
		window.doHighlighted();
	}

	private void finish(final DefaultPageController controller) {
		if (controller.validate(this, getCurrentPage())) {
			try {
				controller.done(this, getCurrentPage());
				window.detach();
			} catch (final WizardConfirmationException e) {
				// not finished: the wizard stays open
			}
		}
	}

	public void addMessage(final Message message) {
		if (window != null) {
			window.appendChild(new Label(message.toString()));
		}
	}
}
