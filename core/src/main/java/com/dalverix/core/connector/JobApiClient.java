/*
 * Every method builds a new JobsApi for the config's profile name and makes one call. Job states
 * and the service's statuses are mapped both ways by constant name, and responses become Job
 * objects through toJob. Listing, creating, loading, updating, adding files and authorizing
 * rethrow service errors as DalverixConnectorException. Adding a locale and checking asynchronous
 * processes only log them. Due dates go out as text built from the job date with one fixed
 * pattern, and come back as text in the due date field.
 */
package com.dalverix.core.connector;

import com.dalverix.api.sdk.DalverixApiException;
import com.dalverix.api.sdk.JobsApi;
import com.dalverix.api.sdk.jobs.response.JobResponse;
import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.jobs.Job;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Manages translation jobs on the translation service, in the project named by the config's
 * profile name. Errors of the service are thrown as DalverixConnectorException.
 */
public class JobApiClient {

	private static final Logger LOGGER = Logger.getLogger(JobApiClient.class);
	/**
	 * The Z is a quoted literal, not a zone letter: the time is formatted in the JVM's default
	 * time zone and Z is appended as plain text.
	 */
	private static final String DUE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	public List<Job> listJobsByState(final DalverixConfig config, final List<Job.State> states) throws DalverixConnectorException {
		// Each State maps to the Status of the same name; a missing name makes valueOf throw
		// IllegalArgumentException here, outside the try, so it is not wrapped.
		final List<JobResponse.Status> statuses = states.stream().map(state -> JobResponse.Status.valueOf(state.name()))
				.collect(Collectors.toList());
		try {
			// Each response is converted by toJob, in the order the service returns them.
			return jobsApi(config).listJobs(statuses).stream().map(JobApiClient::toJob).collect(Collectors.toList());
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to list jobs in states " + states, e);
		}
	}

	/** Creates the job with the given locales; its job date becomes the due date. Returns the new job's uid. */
	public String createJob(final DalverixConfig config, final List<String> dalverixLocales, final Job job)
			throws DalverixConnectorException {
		try {
			// A job without a job date sends a null due date, as dueDate returns null for it.
			final String jobUid = jobsApi(config).createJob(job.getName(), job.getDescription(), dueDate(job), dalverixLocales);
			LOGGER.debug("Created job " + jobUid + " (" + job.getName() + ") for locales " + dalverixLocales);
			return jobUid;
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to create job " + job.getName(), e);
		}
	}

	public Job loadJob(final DalverixConfig config, final String jobUid) throws DalverixConnectorException {
		try {
			// Only the fields toJob copies are filled, so the loaded job's job date stays null.
			return toJob(jobsApi(config).getJob(jobUid));
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to load job " + jobUid, e);
		}
	}

	/** Sends the job's name, description and job date (as due date). */
	public void updateJob(final DalverixConfig config, final Job job) throws DalverixConnectorException {
		try {
			// The job must already carry its service uid, which is the only identifier sent here.
			jobsApi(config).updateJob(job.getUid(), job.getName(), job.getDescription(), dueDate(job));
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to update job " + job.getUid(), e);
		}
	}

	/** A failure is logged, not thrown. */
	public void addLocaleToJob(final DalverixConfig config, final String jobUid, final String locale) {
		try {
			// As failures are swallowed, the caller cannot tell from this method whether the
			// locale was added.
			jobsApi(config).addLocale(jobUid, locale);
			LOGGER.debug("Added locale " + locale + " to job " + jobUid);
		} catch (final DalverixApiException e) {
			LOGGER.error("Failed to add locale " + locale + " to job " + jobUid, e);
		}
	}

	public void addFileToJob(final DalverixConfig config, final List<String> locales, final String jobUid, final String fileUri)
			throws DalverixConnectorException {
		try {
			jobsApi(config).addFile(jobUid, fileUri, locales);
			LOGGER.debug("Added file " + fileUri + " to job " + jobUid + " for locales " + locales);
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to add file " + fileUri + " to job " + jobUid, e);
		}
	}

	public void authorizeJob(final DalverixConfig config, final String jobUid, final String jobName) throws DalverixConnectorException {
		try {
			// jobName only appears in the log and error messages; the service receives just the
			// uid.
			jobsApi(config).authorize(jobUid);
			LOGGER.debug("Authorized job " + jobUid + " (" + jobName + ")");
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to authorize job " + jobUid + " (" + jobName + ")", e);
		}
	}

	/** Whether the service is done with the job's files. A failure is logged and counts as not done. */
	public boolean asyncProcessesCompleted(final DalverixConfig config, final String jobUid) {
		try {
			return jobsApi(config).asyncProcessesCompleted(jobUid);
		} catch (final DalverixApiException e) {
			LOGGER.error("Failed to check asynchronous processes of job " + jobUid, e);
			// A caller polling this sees false on every failure, so a lasting error looks the same
			// as work still running.
			return false;
		}
	}

	private static JobsApi jobsApi(final DalverixConfig config) {
		return new JobsApi(config.getProfileName());
	}

	/**
	 * A new SimpleDateFormat per call, since that class is not thread-safe and a shared instance
	 * could mix up concurrent formatting.
	 */
	private static String dueDate(final Job job) {
		return job.getJobDate() == null ? null : new SimpleDateFormat(DUE_DATE_FORMAT).format(job.getJobDate());
	}

	/**
	 * Copies the response field by field and leaves the job date null. An unknown status name
	 * throws IllegalArgumentException. Null lists in the response replace the job's default empty
	 * lists with null.
	 */
	private static Job toJob(final JobResponse response) {
		final Job job = new Job();
		job.setUid(response.getUid());
		job.setName(response.getName());
		job.setDescription(response.getDescription());
		job.setDueDate(response.getDueDate());
		job.setState(Job.State.valueOf(response.getStatus().name()));
		job.setTargetLocaleIds(response.getTargetLocaleIds());
		job.setFileUris(response.getFileUris());
		return job;
	}
}
