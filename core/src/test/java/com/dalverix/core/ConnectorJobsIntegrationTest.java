/*
 * Runs the submission and job services end to end in a Spring context built from the platform and
 * core Spring files. setUp saves English and German languages, a config with a random profile
 * name, a Default catalog version carrying that config, a product, and a page whose slot holds a
 * paragraph, each with English text. The tests send items, drive jobs and the download cron job,
 * and check statuses, the German values written back, lock, locale and permission failures, and
 * log text.
 */
package com.dalverix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.DalverixFileConnector;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.jobs.DownloadTranslatedContentJob;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.log.LogService;
import com.dalverix.core.log.impl.LoggableInterceptor;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.DalverixJobService;
import com.dalverix.core.submission.SubmissionService;

import de.hybris.bootstrap.annotations.IntegrationTest;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.cms2.model.contents.components.CMSParagraphComponentModel;
import de.hybris.platform.cms2.model.contents.contentslot.ContentSlotModel;
import de.hybris.platform.cms2.model.pages.ContentPageModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForPageModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.cronjob.model.CronJobModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The core's jobs through the beans of its Spring file, on the platform stand-in and the in-memory
 * translation service.
 */
@IntegrationTest
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:platform-spring.xml", "classpath:dalverixcore/dalverixcore-spring.xml" })
public class ConnectorJobsIntegrationTest
{
	@Resource
	private ModelService modelService;
	@Resource
	private UserService userService;
	@Resource
	private SubmissionService submissionService;
	@Resource
	private DalverixJobService dalverixJobService;
	@Resource
	private DownloadTranslatedContentJob downloadTranslatedContentJob;
	@Resource
	private DalverixFileConnector dalverixFileConnector;
	@Resource
	private LogService logService;

	// JUnit creates a new instance for each test, so every test starts with fresh models that
	// setUp fills and saves.
	private final LanguageModel german = new LanguageModel();
	private final DalverixConfig config = new DalverixConfig();
	private final ProductModel product = new ProductModel();
	private final ContentPageModel page = new ContentPageModel();
	private final CMSParagraphComponentModel paragraph = new CMSParagraphComponentModel();
	private List<LanguageModel> targets;

	@Before
	public void setUp()
	{
		final LanguageModel english = new LanguageModel();
		english.setIsocode("en");
		german.setIsocode("de");
		targets = Collections.singletonList(german);
		// A random profile name gives each test's config its own value.
		config.setProfileName(UUID.randomUUID().toString());
		config.setSourceLocale(english);
		config.setTargetLanguages(targets);
		final CatalogModel catalog = new CatalogModel();
		catalog.setId("Default");
		final CatalogVersionModel catalogVersion = new CatalogVersionModel();
		catalogVersion.setCatalog(catalog);
		// The config is set on the catalog version by attribute name, which is where the adapter
		// factory looks up an item's config.
		modelService.setAttributeValue(catalogVersion, "dalverixConfiguration", config);
		product.setName("Red shirt", Locale.ENGLISH);
		product.setCatalogVersion(catalogVersion);
		page.setTitle("About us", Locale.ENGLISH);
		page.setCatalogVersion(catalogVersion);
		paragraph.setContent("We make shirts", Locale.ENGLISH);
		final ContentSlotModel slot = new ContentSlotModel();
		slot.setCmsComponents(Collections.singletonList(paragraph));
		final ContentSlotForPageModel slotForPage = new ContentSlotForPageModel();
		slotForPage.setPage(page);
		slotForPage.setContentSlot(slot);
		// Saved in order: the languages, the config, the catalog version, then the items and the
		// slot relation.
		for (final Object model : Arrays.asList(english, german, config, catalogVersion, product, page, paragraph, slotForPage))
		{
			modelService.save(model);
		}
	}

	@Test
	public void shouldSendProductAndPageWithComponents() throws Exception
	{
		submissionService.sendItem(product, targets);
		submissionService.sendItem(page, targets);

		// IN_PROGRESS for both items, because each upload succeeded.
		assertEquals(SubmissionStatus.IN_PROGRESS, submissionService.getItemSubmissionStatus(product, german));
		final SubmissionModel submission = submissionService.getSubmissionFor(page, german);
		assertEquals(SubmissionStatus.IN_PROGRESS, submission.getStatus());
		// Downloads the page's file in German. Both the page title and the paragraph from its slot
		// appear prefixed with [de], so the page is sent together with its components.
		final String xml = dalverixFileConnector.download(config, submission.getFileUri(), "de");
		assertTrue(xml, xml.contains("[de] About us") && xml.contains("[de] We make shirts"));
	}

	@Test
	public void shouldTranslateItemsOfAuthorizedJobInCronJob() throws Exception
	{
		final Job job = new Job();
		job.setName("Shop");
		// createJob returns the new job's id, which serves as the uid in the later calls.
		job.setUid(dalverixJobService.createJob(product, job, targets));
		// An item without text is never uploaded, so attaching it fails first.
		final ProductModel empty = new ProductModel();
		empty.setCatalogVersion(product.getCatalogVersion());
		modelService.save(empty);
		// The set keeps insertion order, and authorize is true, so the background work also
		// authorizes the job.
		dalverixJobService.addFilesToJob(job, new LinkedHashSet<>(Arrays.asList(empty, product, page)), targets, true, job.getUid());
		// The files are added in the background, so this polls up to 100 times at 100 ms, about
		// ten seconds, for COMPLETED. A timeout ends the loop silently and is reported by the
		// assertions below.
		for (int i = 0; i < 100 && dalverixJobService.loadFullJob(product, job).getState() != Job.State.COMPLETED; i++)
		{
			Thread.sleep(100);
		}
		// Two submissions: the product's and the page's, both in German; the empty product
		// contributes none.
		assertEquals(2, submissionService.getSubmissionsForJob(dalverixJobService.loadFullJob(product, job), product).size());

		// One run of the download cron job writes the German values back for the product, the page
		// and the paragraph.
		downloadTranslatedContentJob.perform(new CronJobModel());

		assertEquals("[de] Red shirt", product.getName(Locale.GERMAN));
		assertEquals("[de] About us", page.getTitle(Locale.GERMAN));
		assertEquals("[de] We make shirts", paragraph.getContent(Locale.GERMAN));
		// Read by attribute name; the page's single German submission is marked COMPLETED after
		// the download.
		final List<SubmissionModel> submissions = modelService.getAttributeValue(page, "submissions");
		assertEquals(SubmissionStatus.COMPLETED, submissions.get(0).getStatus());
	}

	@Test
	public void shouldNotWriteLockedPageNorUnknownLocale()
	{
		submissionService.sendItem(page, targets);
		final SubmissionModel submission = submissionService.getSubmissionFor(page, german);
		final UserModel editor = new UserModel();
		editor.setUid("editor");
		// Locking the page by another user makes the forced update fail before any German title is
		// written.
		page.setLockedBy(editor);
		submissionService.forceUpdateItemForSubmission(submission);
		assertEquals(SubmissionStatus.FAILED, submission.getStatus());
		assertNull(page.getTitle(Locale.GERMAN));

		page.setLockedBy(null);
		// After unlocking, updateItem finds the same submission and forces it. The title is
		// applied, but the status is IN_PROGRESS rather than COMPLETED, so the file's word counts
		// were not equal.
		submissionService.updateItem(page, german);
		assertEquals(SubmissionStatus.IN_PROGRESS, submission.getStatus());
		assertEquals("[de] About us", page.getTitle(Locale.GERMAN));

		// An unknown isocode makes the forced update end FAILED.
		submission.setTargetLocale("xx");
		submissionService.forceUpdateItemForSubmission(submission);
		assertEquals(SubmissionStatus.FAILED, submission.getStatus());
	}

	@Test
	public void shouldFailItemWithoutTextAndFetchNothingWithoutPermissions() throws Exception
	{
		final ProductModel empty = new ProductModel();
		empty.setCatalogVersion(product.getCatalogVersion());
		modelService.save(empty);
		// An item without text ends FAILED right after sending, because its upload does not
		// succeed.
		submissionService.sendItem(empty, targets);
		assertEquals(SubmissionStatus.FAILED, submissionService.getItemSubmissionStatus(empty, german));

		submissionService.sendItem(product, targets);
		final Job job = new Job();
		job.setName("Products");
		final String jobId = dalverixJobService.createJob(product, job, targets);
		// Here the product's file is attached and the job authorized step by step, instead of
		// through addFilesToJob.
		dalverixJobService.attachFileToJob(jobId, product, targets);
		dalverixJobService.createAuthorizeJob(product, jobId, job);
		final UserModel admin = userService.getCurrentUser();
		final UserModel editor = new UserModel();
		editor.setUid("editor");
		// Running as a user without rights, the cron job leaves the product untouched, so the
		// German name stays null.
		userService.setCurrentUser(editor);
		downloadTranslatedContentJob.perform(new CronJobModel());
		// The admin is restored before the assertion, so the second run below has full rights.
		userService.setCurrentUser(admin);
		assertNull(product.getName(Locale.GERMAN));

		// The same job run as admin now writes the German name, which shows the earlier run was
		// blocked only by the user's rights.
		downloadTranslatedContentJob.perform(new CronJobModel());
		assertEquals("[de] Red shirt", product.getName(Locale.GERMAN));
	}

	@Test
	public void shouldLogConvertedDataAndDescribeSubmissions()
	{
		final StringWriter log = new StringWriter();
		// Captures the interceptor's log output in memory with a simple layout.
		Logger.getLogger(LoggableInterceptor.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		submissionService.sendItem(product, targets);
		// sendItem's Loggable message is expected to describe the product by type and PK, as
		// Product [pk].
		assertTrue(log.toString(), log.toString().contains("Sending product for translation: Product [" + product.getPk() + "]"));

		// getMessage formats the update_failed key with the submission, whose description names
		// the item and both languages, e.g. from English (en) to German (de).
		assertEquals("Could not update Submission of Product [" + product.getPk() + "] from English (en) to German (de)",
				logService.getMessage("log.submission.update_failed", submissionService.getSubmissionFor(product, german)));
	}
}
