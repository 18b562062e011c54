package com.dalverix.api.sdk.dto.file;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: the answer to an upload. */
public class UploadFileData {
	private int wordCount;
	private boolean overwritten;

	public UploadFileData() {
	}

	public UploadFileData(final int wordCount, final boolean overwritten) {
		this.wordCount = wordCount;
		this.overwritten = overwritten;
	}

	public int getWordCount() {
		return wordCount;
	}

	/** Whether a file with the same URI was replaced. */
	public boolean isOverwritten() {
		return overwritten;
	}
}
