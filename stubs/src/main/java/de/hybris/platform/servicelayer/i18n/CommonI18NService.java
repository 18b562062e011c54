package de.hybris.platform.servicelayer.i18n;

import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

/** Stand-in for the commerce platform (a host program that no registry serves): finds the saved languages. */
public class CommonI18NService {
	@Resource
	private ModelService modelService;

	/**
	 * Returns the first of several matches, where the platform's service rejects an ambiguous
	 * isocode.
	 */
	public LanguageModel getLanguage(final String isocode) {
		final List<LanguageModel> languages = modelService.find("Language", Collections.singletonMap("isocode", isocode));
		if (languages.isEmpty()) {
			throw new UnknownIdentifierException("No language with isocode " + isocode);
		}
		return languages.get(0);
	}

	public Locale getLocaleForLanguage(final LanguageModel language) {
		return Locale.forLanguageTag(language.getIsocode().replace('_', '-'));
	}
}
