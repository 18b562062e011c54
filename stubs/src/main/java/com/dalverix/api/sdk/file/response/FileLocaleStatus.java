package com.dalverix.api.sdk.file.response;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: how far a file is translated into one locale. */
public class FileLocaleStatus {
	private final int totalWordCount;
	private final int completedWordCount;

	public FileLocaleStatus(final int totalWordCount, final int completedWordCount) {
		this.totalWordCount = totalWordCount;
		this.completedWordCount = completedWordCount;
	}

	public int getTotalWordCount() {
		return totalWordCount;
	}

	public int getCompletedWordCount() {
		return completedWordCount;
	}
}
