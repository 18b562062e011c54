package de.hybris.platform.servicelayer.exceptions;

/** Stand-in for the commerce platform (a host program that no registry serves): an attribute the type does not have. */
public class AttributeNotSupportedException extends RuntimeException {
	public AttributeNotSupportedException(final String message, final String qualifier) {
		super(message);
	}
}
