package com.dalverix.core.handlers.impl;

import com.dalverix.core.handlers.TranslationHandler;
import com.dalverix.core.handlers.attributes.AttributeHandler;

import de.hybris.platform.servicelayer.model.ModelService;

import javax.annotation.Resource;

/**
 * Base of the translation handlers: models are loaded and saved with the model service, and each
 * attribute is written by the attribute handler.
 */
public abstract class AbstractTranslationHandler<T> implements TranslationHandler<T>
{
	@Resource
	protected ModelService modelService;
	@Resource
	protected AttributeHandler attributeHandler;
}
