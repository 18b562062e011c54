/*
 * Dispatches translation data to every configured handler that reports it applicable, in list
 * order; if none does, the data is rejected with a HandleException.
 */
package com.dalverix.core.handlers.impl;

import com.dalverix.core.connector.exceptions.PageLockedException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.handlers.TranslationHandler;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.log.LogService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

/**
 * Default implementation of TranslationHandler.
 */
public class DefaultTranslationHandler extends AbstractTranslationHandler<DataType>
{
	private static final String SUPPORTED_HANDLER_IS_NOT_FOUND = "log.exception.supported_hander_is_not_found";
	@Resource
	private LogService logService;
	/**
	 * Starts empty until injected; with an empty list, every call to handle throws.
	 */
	private List<TranslationHandler> supportedHandlers = new ArrayList<>();

	/** Sets available supported handlers. */
	public void setSupportedHandlers(final List<TranslationHandler> supportedHandlers)
	{
		this.supportedHandlers = supportedHandlers;
	}

	@Override
	public boolean isApplicableFor(final DataType data)
	{
		// Throws on every call, so only handle is usable on this class.
		throw new UnsupportedOperationException();
	}

	@Override
	public void handle(final DataType data, final Locale locale) throws HandleException, PageLockedException
	{
		// All applicable handlers run, not just the first; an exception from one of them stops the
		// loop and skips the rest.
		boolean handlerFound = false;
		for (final TranslationHandler handler : supportedHandlers)
		{
			if (handler.isApplicableFor(data))
			{
				handler.handle(data, locale);
				handlerFound = true;
			}
		}
		if (!handlerFound)
		{
			throw new HandleException(logService.getMessage(SUPPORTED_HANDLER_IS_NOT_FOUND));
		}
	}
}
