package de.hybris.platform.cockpit.wizards.impl;

import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardPage;
import de.hybris.platform.cockpit.wizards.exception.WizardConfirmationException;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): what a wizard's finish button runs; every page is valid and finishing does nothing unless overridden. */
public class DefaultPageController {
	public boolean validate(final Wizard wizard, final WizardPage page) {
		return true;
	}

	public void done(final Wizard wizard, final WizardPage page) throws WizardConfirmationException {
	}
}
