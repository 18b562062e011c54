package com.dalverix.core.connector;

/**
 * A file to upload to the translation service: its URI there, its name and its XML content.
 */
public class UploadContent
{
	private final String fileUri;
	private final String fileName;
	private final String content;

	public UploadContent(final String fileUri, final String fileName, final String content)
	{
		this.fileUri = fileUri;
		this.fileName = fileName;
		this.content = content;
	}

	public String getFileUri()
	{
		return fileUri;
	}

	public String getFileName()
	{
		return fileName;
	}

	public String getContent()
	{
		return content;
	}
}
