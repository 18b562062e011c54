/*
 * Handles translation-job operations for commerce items by turning language models into Dalverix
 * locales and calling JobApiClient with the config that fits the item. Each call either names a
 * DalverixConfig directly or derives it from the item. addFilesToJob only queues the work on
 * BackgroundRunner and returns at once. That background flow uploads each item and attaches it
 * through attachFileToJob, then may call createAuthorizeJob. So a job is normally created with
 * createJob first, then filled and optionally authorized in the background.
 */
package com.dalverix.core.submission.impl;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.JobApiClient;
import com.dalverix.core.connector.DalverixFileConnector;
import com.dalverix.core.connector.exceptions.MultiThreadUploadFilesException;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.locale.SystemLocalesService;
import com.dalverix.core.log.LogService;
import com.dalverix.core.submission.DalverixJobService;
import com.dalverix.core.submission.DalverixUriService;
import com.dalverix.core.submission.adapter.SubmissionAdapter;
import com.dalverix.core.submission.adapter.SubmissionAdapterFactory;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.servicelayer.i18n.CommonI18NService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Every item-based method resolves its DalverixConfig through the item's submission adapter, so
 * items with different adapters can target different configs.
 */
public class DefaultDalverixJobService implements DalverixJobService {

	private static final Logger LOGGER = Logger.getLogger(DefaultDalverixJobService.class);
	/**
	 * Keys passed to logService.info, followed by the job id, the job name and any other arguments
	 * that go into each message.
	 */
	private static final String JOB_FILE_ADD_ACTION = "log.job.file.add.action";
	private static final String JOB_WAS_AUTHORIZED_ACTION = "log.job.was.authorized";
	private static final String JOB_CREATE_ACTION = "log.job.create.action";

	@Resource
	protected LogService logService;
	@Resource
	protected SystemLocalesService systemLocalesService;
	@Resource
	private DalverixUriService dalverixUriService;
	@Resource
	private DalverixFileConnector dalverixFileConnector;
	@Resource
	private SubmissionAdapterFactory submissionAdapterFactory;
	@Resource
	private JobApiClient jobApiClient;
	@Resource
	private CommonI18NService commonI18NService;
	@Resource
	private BackgroundRunner backgroundRunner;

	@Override
	public List<Job> getJobList(final ItemModel item, final List<Job.State> states) throws DalverixConnectorException {

		// Delegates to the config-based overload's client call once the config is resolved from
		// the item.
		final DalverixConfig dalverixConfig = getConfigByItem(item);
		return jobApiClient.listJobsByState(dalverixConfig, states);
	}

	@Override
	public List<Job> getJobList(final DalverixConfig dalverixConfig, final List<Job.State> states)
			throws DalverixConnectorException {
		return jobApiClient.listJobsByState(dalverixConfig, states);
	}

	@Override
	public void createAuthorizeJob(final ItemModel item, final String jobId, final Job job)
			throws DalverixConnectorException {

		final DalverixConfig dalverixConfig = getConfigByItem(item);

		// The authorization message is logged only after authorizeJob returns, so a connector
		// failure leaves no success entry.
		jobApiClient.authorizeJob(dalverixConfig, jobId, job.getName());
		logService.info(LOGGER, JOB_WAS_AUTHORIZED_ACTION, jobId, job.getName());
	}

	@Override
	public void addLocaleToJob(final ItemModel item, final Job job, final Collection<String> jobLocales,
			final List<LanguageModel> selectedLanguageModels) {
		final DalverixConfig dalverixConfig = getConfigByItem(item);
		// Converts the selected languages with the item's config, since locale mappings belong to
		// the config.
		final List<String> selectedLocales = dalverixConfig.languageModelsToDalverixLocales(selectedLanguageModels);

		// Sends one add call per selected locale missing from jobLocales. For example, selected
		// [de, fr] against job [de] yields a single call for fr. The list is not deduplicated, so
		// fr listed twice would be sent twice.
		selectedLocales.stream() //
				.filter(locale -> !jobLocales.contains(locale)) //
				.forEach(locale -> jobApiClient.addLocaleToJob(dalverixConfig, job.getUid(), locale));
	}

	@Override
	public void updateJob(final ItemModel item, final Job job) throws DalverixConnectorException {
		final DalverixConfig dalverixConfig = getConfigByItem(item);
		jobApiClient.updateJob(dalverixConfig, job);
		// Logged under the file-add key with the job uid and name after the update succeeds.
		logService.info(LOGGER, JOB_FILE_ADD_ACTION, job.getUid(), job.getName());
	}

	@Override
	public List<LanguageModel> getJobsLanguage(final ItemModel item, final Job job) {
		final DalverixConfig dalverixConfig = getConfigByItem(item);
		return dalverixConfig.dalverixLocalesToLanguageModels(job.getTargetLocaleIds());
	}

	@Override
	public Job loadFullJob(final ItemModel item, Job job) throws DalverixConnectorException, ParseException {
		final DalverixConfig dalverixConfig = getConfigByItem(item);
		// Only the uid of the incoming job is used; the method returns the freshly loaded Job, not
		// the caller's object.
		job = jobApiClient.loadJob(dalverixConfig, job.getUid());

		if (!StringUtils.isEmpty(job.getDueDate())) {
			// A new SimpleDateFormat is built on each call because that class is not thread-safe.
			// The quoted 'Z' is matched as literal text, so the time is read in the JVM's default
			// zone. A malformed date throws ParseException to the caller.
			job.setJobDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(job.getDueDate()));

		}

		return job;
	}


	@Override
	public Job loadFullJob(final DalverixConfig dalverixConfig, Job job) throws DalverixConnectorException, ParseException {
		// Same loading and due-date parsing as the item overload, with the config supplied by the
		// caller.
		job = jobApiClient.loadJob(dalverixConfig, job.getUid());

		if (!StringUtils.isEmpty(job.getDueDate())) {
			job.setJobDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(job.getDueDate()));

		}

		return job;
	}

	@Override
	public void attachFileToJob(final String jobId, final ItemModel item, final List<LanguageModel> targetLocales)
			throws DalverixConnectorException {

		// The adapter is kept rather than using getConfigByItem because the file URI is also
		// generated from it.
		final SubmissionAdapter submissionAdapter = submissionAdapterFactory.getAdapterFor(item);
		final DalverixConfig dalverixConfig = submissionAdapter.getApplicableConfig();

		final String fileUri = dalverixUriService.generateFileURI(submissionAdapter);
		final List<String> dalverixLocales = dalverixConfig.languageModelsToDalverixLocales(targetLocales);
		jobApiClient.addFileToJob(dalverixConfig, dalverixLocales, jobId, fileUri);
	}

	@Override
	public String createJob(final ItemModel item, final Job newJob, final List<LanguageModel> targetLocales)
			throws DalverixConnectorException {

		// Submission adapter to retrieve dalverix config
		final SubmissionAdapter submissionAdapter = submissionAdapterFactory.getAdapterFor(item);

		final DalverixConfig dalverixConfig = submissionAdapter.getApplicableConfig();
		final List<String> dalverixLocales = dalverixConfig.languageModelsToDalverixLocales(targetLocales);
		// The job id returned by the client is what later calls such as attachFileToJob and
		// createAuthorizeJob expect.
		final String jobId = jobApiClient.createJob(dalverixConfig, dalverixLocales, newJob);

		logService.info(LOGGER, JOB_CREATE_ACTION, jobId, newJob.getName(), newJob.getDescription(),
				systemLocalesService.languageModelsToString(targetLocales));

		return jobId;
	}

	@Override
	public void addFilesToJob(final Job newJob, final Set<ItemModel> selectedObjects,
			final List<LanguageModel> selectedLanguages, final boolean authorize, final String jobId)
					throws DalverixConnectorException, InterruptedException, MultiThreadUploadFilesException {
		// Queues the upload on a single-thread executor, so flows run one at a time in submission
		// order. Connector errors during upload or authorization are logged in the background and
		// never reach this caller.
		backgroundRunner.addFilesToJobInBackground(newJob, selectedObjects, selectedLanguages, authorize, jobId);
	}


	/**
	 * Shared lookup for the item-based methods: the adapter chosen for the item supplies its
	 * applicable config.
	 */
	private DalverixConfig getConfigByItem(final ItemModel item) {
		final SubmissionAdapter submissionAdapter = submissionAdapterFactory.getAdapterFor(item);
		return submissionAdapter.getApplicableConfig();
	}
}
