/*
 * Thin wrappers over the platform's CommonI18NService, plus formatting helpers for codes and
 * lists. The only checked failure is an unknown ISO code, which becomes LocaleNotFoundException.
 */
package com.dalverix.core.locale;

import com.dalverix.core.connector.exceptions.LocaleNotFoundException;

import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.i18n.CommonI18NService;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.LocaleUtils;

/**
 * Turns the platform's languages into locales, ISO codes and display names.
 */
public class SystemLocalesService
{
	@Resource
	private CommonI18NService commonI18NService;

	public Locale languageModelToLocale(final LanguageModel language)
	{
		// Delegates fully to the i18n service, with no lookup or check of its own.
		return commonI18NService.getLocaleForLanguage(language);
	}

	public LanguageModel isoCodeToLanguageModel(final String isoCode) throws LocaleNotFoundException
	{
		try
		{
			return commonI18NService.getLanguage(isoCode);
		}
		catch (final UnknownIdentifierException e)
		{
			// The new checked exception carries the platform's message text.
			throw new LocaleNotFoundException(e.getMessage());
		}
	}

	/** For example "German (de)". */
	public String getIsoCodeHybrisDisplayName(final String isoCode)
	{
		// LocaleUtils accepts forms like "de" or "de_DE"; a form such as "de-DE" makes it throw
		// IllegalArgumentException.
		return LocaleUtils.toLocale(isoCode).getDisplayName(Locale.ENGLISH) + " (" + isoCode + ")";
	}

	public String languageModelsToString(final List<LanguageModel> languages)
	{
		// Example: English and German give "en, de"; an empty list gives an empty string.
		return languages.stream().map(LanguageModel::getIsocode).collect(Collectors.joining(", "));
	}
}
