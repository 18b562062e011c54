package com.dalverix.core.config;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Translation profile (type DalverixConfig) attached to a catalog version as dalverixConfiguration:
 * the project on the translation service, the source language, the target languages and the
 * mapping of ISO codes to the service's locales (an unmapped code is used as it is).
 */
public class DalverixConfig extends ItemModel
{
	public static final String _TYPECODE = "DalverixConfig";

	public String getProfileName()
	{
		return getProperty("profileName");
	}

	public void setProfileName(final String value)
	{
		setProperty("profileName", value);
	}

	public LanguageModel getSourceLocale()
	{
		return getProperty("sourceLocale");
	}

	public void setSourceLocale(final LanguageModel value)
	{
		setProperty("sourceLocale", value);
	}

	public List<LanguageModel> getTargetLanguages()
	{
		final List<LanguageModel> value = getProperty("targetLanguages");
		return value == null ? Collections.emptyList() : value;
	}

	public void setTargetLanguages(final List<LanguageModel> value)
	{
		setProperty("targetLanguages", value);
	}

	public Map<String, String> getLocaleMapping()
	{
		final Map<String, String> value = getProperty("localeMapping");
		return value == null ? Collections.emptyMap() : value;
	}

	public void setLocaleMapping(final Map<String, String> value)
	{
		setProperty("localeMapping", value);
	}

	public String languageModelToDalverixLocale(final LanguageModel language)
	{
		return getLocaleMapping().getOrDefault(language.getIsocode(), language.getIsocode());
	}

	public List<String> languageModelsToDalverixLocales(final List<LanguageModel> languages)
	{
		return languages.stream().map(this::languageModelToDalverixLocale).collect(Collectors.toList());
	}

	/** The target languages whose service locale is among the given ones. */
	public List<LanguageModel> dalverixLocalesToLanguageModels(final Collection<String> dalverixLocales)
	{
		return getTargetLanguages().stream().filter(language -> dalverixLocales.contains(languageModelToDalverixLocale(language)))
				.collect(Collectors.toList());
	}
}
