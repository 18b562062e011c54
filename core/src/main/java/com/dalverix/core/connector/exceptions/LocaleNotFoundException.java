package com.dalverix.core.connector.exceptions;

/**
 * Thrown when no language of the platform has the given ISO code.
 */
public class LocaleNotFoundException extends Exception
{
	public LocaleNotFoundException(final String message)
	{
		super(message);
	}
}
