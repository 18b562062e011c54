package com.dalverix.core.connector.exceptions;

/**
 * Thrown when a page to translate is locked by another user.
 */
public class PageLockedException extends Exception
{
	public PageLockedException()
	{
		super("Page is locked by another user");
	}
}
