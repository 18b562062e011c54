package com.dalverix.api.sdk.jobs.response;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: a job as the service reports it. */
public class JobResponse {
	/** States of a job. */
	public enum Status {
		AWAITING_AUTHORIZATION, IN_PROGRESS, COMPLETED
	}

	private final String uid;
	private final String name;
	private final String description;
	private final String dueDate;
	private final Status status;
	private final List<String> targetLocaleIds;
	private final List<String> fileUris;

	public JobResponse(final String uid, final String name, final String description, final String dueDate, final Status status,
			final List<String> targetLocaleIds, final List<String> fileUris) {
		this.uid = uid;
		this.name = name;
		this.description = description;
		this.dueDate = dueDate;
		this.status = status;
		this.targetLocaleIds = new ArrayList<>(targetLocaleIds);
		this.fileUris = new ArrayList<>(fileUris);
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** The due date as text, yyyy-MM-dd'T'HH:mm:ss'Z', or null. */
	public String getDueDate() {
		return dueDate;
	}

	public Status getStatus() {
		return status;
	}

	public List<String> getTargetLocaleIds() {
		return targetLocaleIds;
	}

	public List<String> getFileUris() {
		return fileUris;
	}
}
