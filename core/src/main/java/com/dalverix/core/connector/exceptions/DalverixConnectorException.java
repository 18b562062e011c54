package com.dalverix.core.connector.exceptions;

/**
 * Thrown when the translation service cannot do what was asked.
 */
public class DalverixConnectorException extends Exception
{
	public DalverixConnectorException(final String message)
	{
		super(message);
	}

	public DalverixConnectorException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
