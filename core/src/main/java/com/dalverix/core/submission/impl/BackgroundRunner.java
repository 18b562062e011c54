package com.dalverix.core.submission.impl;

import com.google.common.collect.ImmutableList;
import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.JobApiClient;
import com.dalverix.core.connector.exceptions.MultiThreadUploadFilesException;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.submission.DalverixJobService;
import com.dalverix.core.submission.SubmissionService;
import com.dalverix.core.submission.adapter.SubmissionAdapter;
import com.dalverix.core.submission.adapter.SubmissionAdapterFactory;

import de.hybris.platform.core.Registry;
import de.hybris.platform.core.TenantAwareThreadFactory;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Executes job-adjacent jobs eg. uploading files.
 *
 */
public class BackgroundRunner {

	/**
	 * Polls the job API once per WAIT_PERIOD until it reports that the job's asynchronous
	 * processes are done. It has no time limit of its own; the caller's invokeAny timeout bounds
	 * it.
	 */
	private static final class AsyncProcessesCompletenessChecker implements Callable<Void> {
		private static final long WAIT_PERIOD = 1000;
		private final JobApiClient jobApiClient;
		private final String jobUid;
		private final DalverixConfig dalverixConfig;

		public AsyncProcessesCompletenessChecker(final JobApiClient jobApiClient, final String jobUid, final DalverixConfig dalverixConfig) {
			this.jobApiClient = jobApiClient;
			this.jobUid = jobUid;
			this.dalverixConfig = dalverixConfig;
		}

		@Override
		public Void call() {
			while (!jobApiClient.asyncProcessesCompleted(dalverixConfig, jobUid)) {
				try {
					// At 1000 ms per poll, the 10-minute window in asyncProcessesCompleted allows
					// about 600 polls.
					Thread.sleep(WAIT_PERIOD);
				} catch (InterruptedException e) {
					LOGGER.error("Error during checking asynchronous processes completeness jobUid =  "+ jobUid, e);
					// Cancelled (e.g. on timeout): stop polling
					Thread.currentThread().interrupt();
					// On timeout, invokeAny has already thrown TimeoutException, so this return
					// value is never seen as a success.
					return null;
				}
			}
			return null;
		}
	}

	private static final Logger LOGGER = Logger.getLogger(BackgroundRunner.class);

	@Resource
	protected DalverixJobService dalverixJobService;

	@Resource
	private SubmissionAdapterFactory submissionAdapterFactory;
	@Resource
	private JobApiClient jobApiClient;
	/**
	 * Both waits share these 10 threads, and each wait holds one thread for up to 5 or 10 minutes.
	 * More than 10 concurrent waits will queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * Single thread, so AddFilesFlow runs are handled one at a time in submission order. The
	 * tenant is captured when this runner is built, and every flow runs under that tenant.
	 */
	private ExecutorService uploadExecutor = Executors
			.newSingleThreadExecutor(new TenantAwareThreadFactory(Registry.getCurrentTenant()));

	public void addFilesToJobInBackground(final Job newJob, final Set<ItemModel> selectedObjects,
			final List<LanguageModel> selectedLanguages, final boolean authorize, final String jobId)
					throws DalverixConnectorException, InterruptedException, MultiThreadUploadFilesException {
		final Runnable runnable = new AddFilesFlow(newJob, selectedObjects, selectedLanguages, authorize, jobId);
		// Returns as soon as the flow is queued. Failures inside the flow never reach the caller.
		uploadExecutor.execute(runnable);
	}

	/**
	 * Method which can be used to wait until item upload will become finished
	 * (not in 'uploading' state).
	 *
	 * If timeout is reached upload check won't be able to determine
	 * actual status of upload job which will be properly logged.
	 *
	 * @param item
	 * @param submissionService
	 * @return true when item file was uploaded with success and checker didn't
	 *         get timeout, false otherwise.
	 */
	public boolean fileUploadCompleted(final ItemModel item, final SubmissionService submissionService) {
		final CheckStatusWorker completenessChecker = new CheckStatusWorker(item, submissionService);
		try {
			// With a single task, invokeAny blocks until that task returns, throws, or 5 minutes
			// pass. A throwing task surfaces as ExecutionException and yields false.
			executorService.invokeAny(ImmutableList.of(completenessChecker), 5, TimeUnit.MINUTES);
			return true;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			LOGGER.error("Got error during asynchronous processes completeness check", e);
			return false;
		}
	}

	/**
	 * Method which can be used for waiting until all asynchronous processes like
	 * translatation was completed. In case of timeout the error will be logged.
	 *
	 * @param item
	 * @param jobUid
	 * @return true if all asynchronous processes was completed with that time,
	 *         false if timeout occurred.
	 */
	public boolean asyncProcessesCompleted(final ItemModel item, final String jobUid) {
		final SubmissionAdapter submissionAdapter = submissionAdapterFactory.getAdapterFor(item);
		final DalverixConfig dalverixConfig = submissionAdapter.getApplicableConfig();

		final AsyncProcessesCompletenessChecker completenessChecker = new AsyncProcessesCompletenessChecker(
				jobApiClient, jobUid, dalverixConfig);
		try {
			// A longer window than the upload wait: 10 minutes versus 5.
			executorService.invokeAny(ImmutableList.of(completenessChecker), 10, TimeUnit.MINUTES);
			return true;
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			LOGGER.error("Got error during asynchronous processes completeness check", e);
			return false;
		}
	}

	/**
	 * Add all selected files into already created job. Job can be authorized
	 * after adding them to it.
	 */
	class AddFilesFlow implements Runnable {

		private final Job newJob;
		private final Set<ItemModel> selectedObjects;
		private final List<LanguageModel> selectedLanguages;
		private final boolean authorize;
		private final String jobId;

		AddFilesFlow(final Job newJob, final Set<ItemModel> selectedObjects,
				final List<LanguageModel> selectedLanguages, final boolean authorize, final String jobId) {
			this.newJob = newJob;
			this.selectedObjects = selectedObjects;
			this.selectedLanguages = selectedLanguages;
			this.authorize = authorize;
			this.jobId = jobId;
		}

		@Override
		public void run() {
			// An item that cannot be attached is logged and the loop moves on. A failing
			// authorization is logged.
			try { // NOSONAR
				// Upload each object
				for (final ItemModel itemModel : selectedObjects) {
					final SubmissionService submissionService = Registry.getApplicationContext()
							.getBean("defaultSubmissionService", DefaultSubmissionService.class);

					// Items whose toString() is empty are skipped entirely.
					if (!StringUtils.isEmpty(itemModel.toString())) {
						// Try to upload
						submissionService.tryUploadItem(itemModel, selectedLanguages);
						// Attach the file only once its upload has finished
						if (fileUploadCompleted(itemModel, submissionService)) {
							// An item whose wait fails or times out is not attached, and the loop
							// moves on to the next item.
							try {
								dalverixJobService.attachFileToJob(jobId, itemModel, selectedLanguages);
							} catch (final DalverixConnectorException e) {
								LOGGER.error("Can't add file to job " + jobId, e);
							}
						}
					}
				}

				// Create authorize request.
				if (authorize && !CollectionUtils.isEmpty(selectedObjects)) {
					// The config for authorization comes from whichever item the set yields first.
					// Authorization still runs when some items were skipped or not attached.
					final ItemModel item = selectedObjects.iterator().next();
					// Wait until all jobs will be completed
					if (asyncProcessesCompleted(item, jobId)) {
						// if wait with success - authorize job
						dalverixJobService.createAuthorizeJob(item, jobId, newJob);
					}
				}
			} catch (final DalverixConnectorException e) {
				LOGGER.error("Can't authorize job " + jobId, e);
			}
		}
	}
}
