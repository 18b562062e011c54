package com.dalverix.core.jobs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A translation job on the translation service: the files it holds are translated into its target
 * locales. The due date comes from the service as text, the job date from the user.
 */
public class Job
{
	/** States of a job on the service. */
	public enum State
	{
		AWAITING_AUTHORIZATION, IN_PROGRESS, COMPLETED
	}

	private String uid;
	private String name;
	private String description;
	private String dueDate;
	private Date jobDate;
	private State state;
	private List<String> targetLocaleIds = new ArrayList<>();
	private List<String> fileUris = new ArrayList<>();

	public String getUid()
	{
		return uid;
	}

	public void setUid(final String uid)
	{
		this.uid = uid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}

	public String getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(final String dueDate)
	{
		this.dueDate = dueDate;
	}

	public Date getJobDate()
	{
		return jobDate;
	}

	public void setJobDate(final Date jobDate)
	{
		this.jobDate = jobDate;
	}

	public State getState()
	{
		return state;
	}

	public void setState(final State state)
	{
		this.state = state;
	}

	public List<String> getTargetLocaleIds()
	{
		return targetLocaleIds;
	}

	public void setTargetLocaleIds(final List<String> targetLocaleIds)
	{
		this.targetLocaleIds = targetLocaleIds;
	}

	public List<String> getFileUris()
	{
		return fileUris;
	}

	public void setFileUris(final List<String> fileUris)
	{
		this.fileUris = fileUris;
	}

	@Override
	public String toString()
	{
		return name + " [" + uid + ", " + state + "]";
	}
}
