package com.dalverix.core.handlers;

import com.dalverix.core.connector.exceptions.PageLockedException;
import com.dalverix.core.handlers.exceptions.HandleException;

import java.util.Locale;

/**
 * Applies translated data of type T to the items it names, in the given locale.
 */
public interface TranslationHandler<T>
{
	boolean isApplicableFor(T data);

	void handle(T data, Locale locale) throws HandleException, PageLockedException;
}
