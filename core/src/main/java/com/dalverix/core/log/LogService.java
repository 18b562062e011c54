/*
 * Looks up a message pattern by key, replaces any ItemModel argument with the converter's
 * description and formats the result with MessageFormat. debug and info skip this work when their
 * level is off, while both warn variants always build the message.
 */
package com.dalverix.core.log;

import com.dalverix.core.utils.log.ModelToStringConverter;

import de.hybris.platform.core.model.ItemModel;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * Logs the messages of dalverixcore/messages.properties by key. Model arguments are described by
 * the model-to-string converter.
 */
public class LogService
{
	/**
	 * Loaded once when the class initialises; a missing bundle makes the class fail to initialise.
	 */
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("dalverixcore.messages");

	@Resource
	private ModelToStringConverter modelToStringConverter;

	public void debug(final Logger logger, final String key, final Object... args)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(getMessage(key, args));
		}
	}

	public void info(final Logger logger, final String key, final Object... args)
	{
		if (logger.isInfoEnabled())
		{
			logger.info(getMessage(key, args));
		}
	}

	public void warn(final Logger logger, final String key, final Object... args)
	{
		logger.warn(getMessage(key, args));
	}

	public void warn(final Logger logger, final Throwable throwable, final String key, final Object... args)
	{
		logger.warn(getMessage(key, args), throwable);
	}

	public String getMessage(final String key, final Object... args)
	{
		// The copy leaves the caller's array unchanged when models are swapped for their
		// descriptions.
		final Object[] described = args.clone();
		for (int i = 0; i < described.length; i++)
		{
			if (described[i] instanceof ItemModel)
			{
				described[i] = modelToStringConverter.toString(described[i]);
			}
		}
		// An unknown key throws MissingResourceException. Example: a pattern "Sent {0}" with a
		// model argument puts the converter's text for that model in place of {0}.
		return MessageFormat.format(MESSAGES.getString(key), described);
	}
}
