package com.dalverix.core.marshallers.exceptions;

/**
 * Thrown when data cannot be written as XML.
 */
public class MarshallingException extends Exception
{
	public MarshallingException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
