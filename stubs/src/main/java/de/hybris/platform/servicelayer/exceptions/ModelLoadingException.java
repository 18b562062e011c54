package de.hybris.platform.servicelayer.exceptions;

/** Stand-in for the commerce platform (a host program that no registry serves): a model that cannot be loaded. */
public class ModelLoadingException extends RuntimeException {
	public ModelLoadingException(final String message) {
		super(message);
	}
}
