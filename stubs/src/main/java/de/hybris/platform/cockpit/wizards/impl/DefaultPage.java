package de.hybris.platform.cockpit.wizards.impl;

import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardPage;

import org.zkoss.zk.ui.Component;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a wizard page whose view the wizard creates from its zul. */
public class DefaultPage implements WizardPage {
	protected Wizard wizard;
	private String id;
	private String componentURI;
	private Component pageComponent;

	@Override
	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getComponentURI() {
		return componentURI;
	}

	public void setComponentURI(final String componentURI) {
		this.componentURI = componentURI;
	}

	public Component getPageComponent() {
		return pageComponent;
	}

	public void setPageComponent(final Component pageComponent) {
		this.pageComponent = pageComponent;
	}

	public void setWizard(final Wizard wizard) {
		this.wizard = wizard;
	}
}
