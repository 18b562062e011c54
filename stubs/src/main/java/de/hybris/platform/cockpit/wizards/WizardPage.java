package de.hybris.platform.cockpit.wizards;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a page of a wizard. */
public interface WizardPage {
	String getId();
}
