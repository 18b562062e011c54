package com.dalverix.core.submission.adapter;

import com.dalverix.core.config.DalverixConfig;

import de.hybris.platform.core.model.ItemModel;

/**
 * An item to translate together with the translation config of its catalog version, its name and
 * the name of that catalog version.
 */
public class SubmissionAdapter
{
	private final ItemModel item;
	private final DalverixConfig applicableConfig;
	private final String itemName;
	private final String catalogVersionName;

	public SubmissionAdapter(final ItemModel item, final DalverixConfig applicableConfig, final String itemName,
			final String catalogVersionName)
	{
		this.item = item;
		this.applicableConfig = applicableConfig;
		this.itemName = itemName;
		this.catalogVersionName = catalogVersionName;
	}

	public ItemModel getItem()
	{
		return item;
	}

	public DalverixConfig getApplicableConfig()
	{
		return applicableConfig;
	}

	public String getItemName()
	{
		return itemName;
	}

	public String getCatalogVersionName()
	{
		return catalogVersionName;
	}
}
