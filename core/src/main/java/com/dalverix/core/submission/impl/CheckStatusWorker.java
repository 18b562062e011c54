/*
 * A Callable that blocks until tryCheckItem reports no NEW submission left for the item, sleeping
 * one second between checks. On interrupt it logs, restores the interrupt flag and returns, so a
 * caller's cancel or timeout ends it.
 */
package com.dalverix.core.submission.impl;

import com.dalverix.core.submission.SubmissionService;

import de.hybris.platform.core.model.ItemModel;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Polls once per WAIT_PERIOD until the submission service says the item's upload is done. The
 * caller's timeout bounds it.
 */
public class CheckStatusWorker implements Callable<Void>
{
	private static final Logger LOGGER = Logger.getLogger(CheckStatusWorker.class);
	private static final long WAIT_PERIOD = 1000;

	private final ItemModel item;
	private final SubmissionService submissionService;

	public CheckStatusWorker(final ItemModel item, final SubmissionService submissionService)
	{
		this.item = item;
		this.submissionService = submissionService;
	}

	@Override
	public Void call()
	{
		// The check runs before the first sleep, so an item that is already done returns at once.
		while (!submissionService.tryCheckItem(item))
		{
			try
			{
				Thread.sleep(WAIT_PERIOD);
			}
			catch (final InterruptedException e)
			{
				LOGGER.error("Error during checking upload of item " + item, e);
				// Catching InterruptedException clears the flag, so it is set again here for the
				// executor to see.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return null;
	}
}
