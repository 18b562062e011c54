package com.dalverix.core.converters.exceptions;

/**
 * Thrown when an item cannot be converted to data for translation.
 */
public class ConvertException extends Exception
{
	public ConvertException(final String message)
	{
		super(message);
	}
}
