package com.dalverix.core.submission;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.connector.exceptions.MultiThreadUploadFilesException;
import com.dalverix.core.jobs.Job;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Translation jobs on the translation service: listing, creating, loading and updating them, adding
 * locales and files, and authorizing them. An item stands for the config of its catalog version.
 */
public interface DalverixJobService
{
	List<Job> getJobList(ItemModel item, List<Job.State> states) throws DalverixConnectorException;

	List<Job> getJobList(DalverixConfig dalverixConfig, List<Job.State> states) throws DalverixConnectorException;

	void createAuthorizeJob(ItemModel item, String jobId, Job job) throws DalverixConnectorException;

	void addLocaleToJob(ItemModel item, Job job, Collection<String> jobLocales, List<LanguageModel> selectedLanguageModels);

	void updateJob(ItemModel item, Job job) throws DalverixConnectorException;

	List<LanguageModel> getJobsLanguage(ItemModel item, Job job);

	Job loadFullJob(ItemModel item, Job job) throws DalverixConnectorException, ParseException;

	Job loadFullJob(DalverixConfig dalverixConfig, Job job) throws DalverixConnectorException, ParseException;

	void attachFileToJob(String jobId, ItemModel item, List<LanguageModel> targetLocales) throws DalverixConnectorException;

	String createJob(ItemModel item, Job newJob, List<LanguageModel> targetLocales) throws DalverixConnectorException;

	/**
	 * Uploads the items, attaches them to the job and, if asked, authorizes it, in the background.
	 */
	void addFilesToJob(Job newJob, Set<ItemModel> selectedObjects, List<LanguageModel> selectedLanguages, boolean authorize,
			String jobId) throws DalverixConnectorException, InterruptedException, MultiThreadUploadFilesException;
}
