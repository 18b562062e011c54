/*
 * Queries Submission items by attribute equality through the generic DAO. Each method builds a map
 * from attribute name to value, and the DAO returns the matches as a list, which is empty when
 * nothing matches.
 */
package com.dalverix.core.submission.dao;

import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.model.SubmissionModel;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.servicelayer.internal.dao.DefaultGenericDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds submissions by item, target language, status and file.
 */
public class SubmissionDao extends DefaultGenericDao<SubmissionModel>
{
	/**
	 * Attribute that holds the item's PK as a long and is compared with
	 * item.getPk().getLongValue().
	 */
	private static final String ITEM_ID = "submissionItemId";

	public SubmissionDao()
	{
		// Binds the generic DAO to the Submission type code.
		super(SubmissionModel._TYPECODE);
	}

	/** The item's submission for the language, or null. */
	public SubmissionModel getSubmissionFor(final ItemModel item, final LanguageModel language)
	{
		final Map<String, Object> params = new HashMap<>();
		params.put(ITEM_ID, item.getPk().getLongValue());
		params.put("targetLocale", language.getIsocode());
		final List<SubmissionModel> submissions = find(params);
		// If several submissions match the item and language, the first one returned by the query
		// is used; if none match, the result is null.
		return submissions.isEmpty() ? null : submissions.get(0);
	}

	public List<SubmissionModel> getSubmissionsFor(final ItemModel item)
	{
		return find(Collections.singletonMap(ITEM_ID, item.getPk().getLongValue()));
	}

	public List<SubmissionModel> getSubmissionsWithStatus(final SubmissionStatus status)
	{
		return find(Collections.singletonMap("status", status));
	}

	public List<SubmissionModel> getSubmissionsForFile(final String fileUri)
	{
		return find(Collections.singletonMap("fileUri", fileUri));
	}
}
