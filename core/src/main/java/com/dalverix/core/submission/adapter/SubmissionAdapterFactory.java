package com.dalverix.core.submission.adapter;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.constants.GeneratedDalverixCoreConstants;
import com.dalverix.core.locale.SystemLocalesService;
import com.dalverix.core.model.SubmissionModel;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.ModelService;

import javax.annotation.Resource;

/**
 * Makes the adapter of an item, or of the item a submission was made for. The config is the one
 * attached to the item's catalog version; the name is the item's name in the source language.
 */
public class SubmissionAdapterFactory
{
	private static final String CATALOG_VERSION = "catalogVersion";
	private static final String NAME = "name";

	@Resource
	private ModelService modelService;
	@Resource
	private SystemLocalesService systemLocalesService;

	public SubmissionAdapter getAdapterFor(final ItemModel item)
	{
		final CatalogVersionModel catalogVersion = modelService.getAttributeValue(item, CATALOG_VERSION);
		final DalverixConfig config = modelService.getAttributeValue(catalogVersion,
				GeneratedDalverixCoreConstants.Attributes.CatalogVersion.SMARTLINGCONFIGURATION);
		Object name = modelService.getAttributeValue(item, NAME, systemLocalesService.languageModelToLocale(config.getSourceLocale()));
		if (name == null)
		{
			name = modelService.getAttributeValue(item, NAME);
		}
		return new SubmissionAdapter(item, config, (String) name,
				catalogVersion.getCatalog().getId() + ":" + catalogVersion.getVersion());
	}

	public SubmissionAdapter getAdapterFor(final SubmissionModel submission)
	{
		return getAdapterFor((ItemModel) modelService.get(PK.fromLong(submission.getSubmissionItemId())));
	}
}
