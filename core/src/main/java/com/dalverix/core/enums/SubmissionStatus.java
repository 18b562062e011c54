/*
 * Each constant carries the matching code from the generated enumeration constants, which getCode
 * returns.
 */
package com.dalverix.core.enums;

import com.dalverix.core.constants.GeneratedDalverixCoreConstants.Enumerations;

/**
 * Status of a submission, from not translated to completed or failed.
 */
public enum SubmissionStatus
{
	NOT_TRANSLATED(Enumerations.SubmissionStatus.NOT_TRANSLATED),
	NEW(Enumerations.SubmissionStatus.NEW),
	IN_PROGRESS(Enumerations.SubmissionStatus.IN_PROGRESS),
	COMPLETED(Enumerations.SubmissionStatus.COMPLETED),
	FAILED(Enumerations.SubmissionStatus.FAILED);

	private final String code;

	SubmissionStatus(final String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
