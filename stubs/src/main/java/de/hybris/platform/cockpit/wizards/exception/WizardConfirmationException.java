package de.hybris.platform.cockpit.wizards.exception;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a wizard could not be finished. */
public class WizardConfirmationException extends RuntimeException {
}
