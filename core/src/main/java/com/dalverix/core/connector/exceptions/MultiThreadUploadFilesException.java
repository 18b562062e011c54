package com.dalverix.core.connector.exceptions;

/**
 * Thrown when files uploaded in parallel cannot be added to a job.
 */
public class MultiThreadUploadFilesException extends Exception
{
	public MultiThreadUploadFilesException(final String message)
	{
		super(message);
	}
}
