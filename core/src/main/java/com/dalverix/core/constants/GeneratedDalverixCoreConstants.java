/*
 * Holds string constants in nested classes: type codes under TC, attribute qualifiers grouped by
 * owning type under Attributes, and enumeration value codes under Enumerations. It has no state or
 * logic, so callers read the public static fields directly.
 */
package com.dalverix.core.constants;

@Deprecated
public class GeneratedDalverixCoreConstants
{
	public static final String EXTENSIONNAME = "smartlingcore";

	/**
	 * The two type codes with lowercase values match the names of the nested classes under
	 * Enumerations, which list their allowed values.
	 */
	public static class TC
	{
		public static final String RETRIEVALTYPE = "retrievalType".intern();
		public static final String SMARTLINGCONFIG = "DalverixConfig".intern();
		public static final String SMARTLINGTRIGGER = "DalverixTrigger".intern();
		public static final String SUBMISSION = "Submission".intern();
		public static final String SUBMISSIONSTATUS = "submissionStatus".intern();
	}

	public static class Attributes
	{
		public static class AbstractPage
		{
			public static final String SUBMISSIONS = "submissions".intern();
		}

		public static class CatalogVersion
		{
			public static final String SMARTLINGCONFIGURATION = "dalverixConfiguration".intern();
		}

		/**
		 * Same qualifier string as AbstractPage.SUBMISSIONS, so both types share one attribute
		 * name.
		 */
		public static class Product
		{
			public static final String SUBMISSIONS = "submissions".intern();
		}
	}

	public static class Enumerations
	{
		public static class RetrievalType
		{
			public static final String PUBLISHED = "published".intern();
			public static final String PENDING = "pending".intern();
			public static final String PSEUDO = "pseudo".intern();
		}

		public static class SubmissionStatus
		{
			public static final String NOT_TRANSLATED = "not_translated".intern();
			public static final String NEW = "new".intern();
			public static final String IN_PROGRESS = "in_progress".intern();
			public static final String COMPLETED = "completed".intern();
			public static final String FAILED = "failed".intern();
		}
	}

	/**
	 * Protected, so code outside the package can only reach it through a subclass.
	 */
	protected GeneratedDalverixCoreConstants()
	{
	}

}
