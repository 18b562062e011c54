/*
 * Backs a computed attribute holding an item's submissions: reading delegates to the submission
 * service for that item, and writing throws on every call, which makes the attribute read-only.
 */
package com.dalverix.core.handlers.impl;

import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.SubmissionService;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.attribute.DynamicAttributeHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionsListAttributeHandler implements DynamicAttributeHandler<List<SubmissionModel>, ItemModel>
{
	@Autowired
	private SubmissionService submissionService;

	@Override
	public List<SubmissionModel> get(ItemModel model)
	{
		return submissionService.getAllSubmissionsFor(model);
	}

	@Override
	public void set(ItemModel model, List<SubmissionModel> submissionModelList)
	{
		throw new UnsupportedOperationException();
	}
}
