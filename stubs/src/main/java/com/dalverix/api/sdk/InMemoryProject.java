package com.dalverix.api.sdk;

import com.dalverix.api.sdk.jobs.response.JobResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: one project's files and jobs, shared by every client in the JVM. */
final class InMemoryProject {
	/** An uploaded file: its content, its word count and the words translated per locale. */
	static final class StoredFile {
		String name;
		String content;
		int wordCount;
		final Map<String, Integer> completedWords = new HashMap<>();
	}

	/** A job: the files it holds are translated into its locales once it is authorized. */
	static final class StoredJob {
		final String uid;
		String name;
		String description;
		String dueDate;
		JobResponse.Status status = JobResponse.Status.AWAITING_AUTHORIZATION;
		final List<String> targetLocaleIds = new ArrayList<>();
		final List<String> fileUris = new ArrayList<>();

		StoredJob(final String uid) {
			this.uid = uid;
		}

		JobResponse toResponse() {
			return new JobResponse(uid, name, description, dueDate, status, targetLocaleIds, fileUris);
		}
	}

	private static final Map<String, InMemoryProject> PROJECTS = new ConcurrentHashMap<>();

	final Map<String, StoredFile> files = new HashMap<>();
	final Map<String, StoredJob> jobs = new LinkedHashMap<>();

	static InMemoryProject get(final String projectId) throws DalverixApiException {
		if (projectId == null) {
			throw new DalverixApiException("No project id given");
		}
		return PROJECTS.computeIfAbsent(projectId, id -> new InMemoryProject());
	}

	StoredFile file(final String fileUri) throws DalverixApiException {
		final StoredFile file = files.get(fileUri);
		if (file == null) {
			throw new DalverixApiException("File not found: " + fileUri);
		}
		return file;
	}

	StoredJob job(final String jobUid) throws DalverixApiException {
		final StoredJob job = jobs.get(jobUid);
		if (job == null) {
			throw new DalverixApiException("Job not found: " + jobUid);
		}
		return job;
	}
}
