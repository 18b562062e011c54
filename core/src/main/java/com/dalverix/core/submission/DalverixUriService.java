package com.dalverix.core.submission;

import com.dalverix.core.submission.adapter.SubmissionAdapter;

import de.hybris.platform.core.model.ItemModel;

/**
 * Names the file of an item on the translation service, e.g. /Default:Staged/Product/8796093054977.xml.
 */
public class DalverixUriService
{
	public String generateFileURI(final SubmissionAdapter submissionAdapter)
	{
		final ItemModel item = submissionAdapter.getItem();
		return "/" + submissionAdapter.getCatalogVersionName() + "/" + item.getItemtype() + "/" + item.getPk().getLongValueAsString()
				+ ".xml";
	}

	/** The file's path in the given locale, e.g. /en/Default:Staged/Product/8796093054977.xml. */
	public String generateFileAbsolutePath(final SubmissionAdapter submissionAdapter, final String locale)
	{
		return "/" + locale + generateFileURI(submissionAdapter);
	}
}
