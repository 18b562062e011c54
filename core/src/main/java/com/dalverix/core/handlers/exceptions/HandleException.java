package com.dalverix.core.handlers.exceptions;

/**
 * Thrown when translated data cannot be applied to its item.
 */
public class HandleException extends Exception
{
	public HandleException(final String message)
	{
		super(message);
	}

	public HandleException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
