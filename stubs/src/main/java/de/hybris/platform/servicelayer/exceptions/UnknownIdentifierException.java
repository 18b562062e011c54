package de.hybris.platform.servicelayer.exceptions;

/** Stand-in for the commerce platform (a host program that no registry serves): an identifier that names nothing. */
public class UnknownIdentifierException extends RuntimeException {
	public UnknownIdentifierException(final String message) {
		super(message);
	}
}
