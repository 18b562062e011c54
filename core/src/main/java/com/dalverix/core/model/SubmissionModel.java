/*
 * Typed getters and setters over the item's generic property store, one pair per attribute of the
 * Submission type. Each reads or writes by attribute name, so the strings must match the type's
 * attribute names exactly.
 */
package com.dalverix.core.model;

import com.dalverix.core.enums.SubmissionStatus;

import de.hybris.platform.core.model.ItemModel;

/**
 * One item sent for translation into one target language (type Submission).
 */
public class SubmissionModel extends ItemModel {
	/**
	 * Type code that SubmissionDao passes to the generic DAO to query this type.
	 */
	public static final String _TYPECODE = "Submission";

	/**
	 * Null until set; DefaultSubmissionService sets NEW, IN_PROGRESS, COMPLETED or FAILED.
	 */
	public SubmissionStatus getStatus() {
		return getProperty("status");
	}

	public void setStatus(final SubmissionStatus value) {
		setProperty("status", value);
	}

	public String getSourceLocale() {
		return getProperty("sourceLocale");
	}

	public void setSourceLocale(final String value) {
		setProperty("sourceLocale", value);
	}

	/**
	 * Holds a language isocode such as de, which SubmissionDao matches against the target
	 * language's isocode.
	 */
	public String getTargetLocale() {
		return getProperty("targetLocale");
	}

	public void setTargetLocale(final String value) {
		setProperty("targetLocale", value);
	}

	/**
	 * DefaultSubmissionService computes this path once per send and sets the same value on every
	 * target language's submission of the item.
	 */
	public String getFileUri() {
		return getProperty("fileUri");
	}

	public void setFileUri(final String value) {
		setProperty("fileUri", value);
	}

	/**
	 * The submitted item's PK as a long; the item is loaded back from it with PK.fromLong, and
	 * SubmissionDao queries on it.
	 */
	public Long getSubmissionItemId() {
		return getProperty("submissionItemId");
	}

	public void setSubmissionItemId(final Long value) {
		setProperty("submissionItemId", value);
	}

	public String getSubmissionItemType() {
		return getProperty("submissionItemType");
	}

	public void setSubmissionItemType(final String value) {
		setProperty("submissionItemType", value);
	}

	public String getSubmissionItemName() {
		return getProperty("submissionItemName");
	}

	public void setSubmissionItemName(final String value) {
		setProperty("submissionItemName", value);
	}

	public String getSubmissionItemCatalogVersion() {
		return getProperty("submissionItemCatalogVersion");
	}

	public void setSubmissionItemCatalogVersion(final String value) {
		setProperty("submissionItemCatalogVersion", value);
	}
}
