package com.dalverix.core.marshallers.exceptions;

/**
 * Thrown when XML cannot be read as data.
 */
public class UnmarshallingException extends Exception
{
	public UnmarshallingException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
