package com.dalverix.api.sdk;

import com.dalverix.api.sdk.InMemoryProject.StoredFile;
import com.dalverix.api.sdk.InMemoryProject.StoredJob;
import com.dalverix.api.sdk.jobs.response.JobResponse;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: the jobs of one project. */
public class JobsApi {
	private final String projectId;

	public JobsApi(final String projectId) {
		this.projectId = projectId;
	}

	/** Creates a job awaiting authorization and returns its uid. The due date is text (yyyy-MM-dd'T'HH:mm:ss'Z') or null. */
	public String createJob(final String name, final String description, final String dueDate, final List<String> targetLocaleIds)
			throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredJob job = new StoredJob(UUID.randomUUID().toString());
			job.name = name;
			job.description = description;
			job.dueDate = dueDate;
			addAbsent(job.targetLocaleIds, targetLocaleIds);
			project.jobs.put(job.uid, job);
			return job.uid;
		}
	}

	/** The jobs in any of the given states, in the order they were created. */
	public List<JobResponse> listJobs(final Collection<JobResponse.Status> statuses) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			return project.jobs.values().stream().filter(job -> statuses.contains(job.status)).map(StoredJob::toResponse)
					.collect(Collectors.toList());
		}
	}

	public JobResponse getJob(final String jobUid) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			return project.job(jobUid).toResponse();
		}
	}

	public void updateJob(final String jobUid, final String name, final String description, final String dueDate)
			throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredJob job = project.job(jobUid);
			job.name = name;
			job.description = description;
			job.dueDate = dueDate;
		}
	}

	/** Adds a target locale; a job with new work awaits authorization again. */
	public void addLocale(final String jobUid, final String locale) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredJob job = project.job(jobUid);
			if (addAbsent(job.targetLocaleIds, List.of(locale))) {
				job.status = JobResponse.Status.AWAITING_AUTHORIZATION;
			}
		}
	}

	/** Adds an uploaded file and its locales; a job with new work awaits authorization again. */
	public void addFile(final String jobUid, final String fileUri, final List<String> locales) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredJob job = project.job(jobUid);
			project.file(fileUri);
			if (addAbsent(job.fileUris, List.of(fileUri)) | addAbsent(job.targetLocaleIds, locales)) {
				job.status = JobResponse.Status.AWAITING_AUTHORIZATION;
			}
		}
	}

	/** Starts the translation, done here at once: every file of the job is translated into every locale of the job, which completes it. */
	public void authorize(final String jobUid) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredJob job = project.job(jobUid);
			for (final String fileUri : job.fileUris) {
				final StoredFile file = project.file(fileUri);
				job.targetLocaleIds.forEach(locale -> file.completedWords.put(locale, file.wordCount));
			}
			job.status = JobResponse.Status.COMPLETED;
		}
	}

	/** Whether the service is done with the job's files, i.e. every file the job lists is uploaded. */
	public boolean asyncProcessesCompleted(final String jobUid) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			return project.files.keySet().containsAll(project.job(jobUid).fileUris);
		}
	}

	private static boolean addAbsent(final List<String> list, final Collection<String> values) {
		boolean added = false;
		for (final String value : values) {
			if (!list.contains(value)) {
				added = list.add(value);
			}
		}
		return added;
	}
}
