/*
 * Keeps one Submission per item and target language in step with the translation service. sendItem
 * marks each language's submission NEW, uploads a single source-language file shared by all of
 * them, then saves the outcome on every submission. Updates find the config again through the item
 * PK stored on the submission, read the file's word counts in the target locale, download and
 * apply the translation when forced or complete, and save the new status. The query methods read
 * through SubmissionDao, and tryUploadItem and tryCheckItem build on getItemSubmissionStatus and
 * getSubmissionsFor.
 */
package com.dalverix.core.submission.impl;

import com.dalverix.api.sdk.file.response.FileLocaleStatus;
import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.DalverixFileConnector;
import com.dalverix.core.connector.UploadContent;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.connector.exceptions.LocaleNotFoundException;
import com.dalverix.core.connector.exceptions.PageLockedException;
import com.dalverix.core.converters.DataConverter;
import com.dalverix.core.converters.exceptions.ConvertException;
import com.dalverix.core.dto.DataType;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.handlers.TranslationHandler;
import com.dalverix.core.handlers.exceptions.HandleException;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.locale.SystemLocalesService;
import com.dalverix.core.log.LogService;
import com.dalverix.core.marshallers.DataMarshaller;
import com.dalverix.core.marshallers.DataUnmarshaller;
import com.dalverix.core.marshallers.exceptions.MarshallingException;
import com.dalverix.core.marshallers.exceptions.UnmarshallingException;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.DalverixUriService;
import com.dalverix.core.submission.SubmissionService;
import com.dalverix.core.submission.adapter.SubmissionAdapter;
import com.dalverix.core.submission.adapter.SubmissionAdapterFactory;
import com.dalverix.core.submission.dao.SubmissionDao;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

/**
 * An item is converted in its config's source language, marshalled and uploaded once; it gets a
 * submission per target language, IN_PROGRESS when the upload worked and FAILED otherwise. An
 * update checks the file's status in the target language, downloads, unmarshals and applies the
 * translation; the submission is then COMPLETED when every word is translated, else IN_PROGRESS.
 */
public class DefaultSubmissionService implements SubmissionService {

	private static final Logger LOGGER = Logger.getLogger(DefaultSubmissionService.class);
	/**
	 * Message keys that the log service resolves to text, with the item or submission as argument.
	 */
	private static final String SEND_FAILED = "log.submission.send_failed";
	private static final String UPDATE_FAILED = "log.submission.update_failed";
	/**
	 * Statuses that tryUploadItem treats as already sent. Any other status, including
	 * NOT_TRANSLATED for a missing submission, causes a resend.
	 */
	private static final EnumSet<SubmissionStatus> SENT = EnumSet.of(SubmissionStatus.IN_PROGRESS, SubmissionStatus.COMPLETED);

	@Resource
	private SubmissionDao submissionDao;
	@Resource
	private DataConverter<DataType, ItemModel> defaultDataConverter;
	@Resource
	private DataMarshaller dataMarshaller;
	@Resource
	private DataUnmarshaller dataUnmarshaller;
	@Resource
	private ModelService modelService;
	@Resource
	private DalverixUriService dalverixUriService;
	@Resource
	private SubmissionAdapterFactory submissionAdapterFactory;
	@Resource
	private DalverixFileConnector dalverixFileConnector;
	@Resource
	private TranslationHandler<DataType> defaultTranslationHandler;
	@Resource
	private LogService logService;
	@Resource
	private SystemLocalesService systemLocalesService;

	@Override
	public void sendItem(final ItemModel item, final List<LanguageModel> targetLanguages) {
		final SubmissionAdapter adapter = submissionAdapterFactory.getAdapterFor(item);
		final DalverixConfig config = adapter.getApplicableConfig();
		// Computed once, because the upload is made in the source language only and every target
		// language's submission points at the same file.
		final String fileUri = dalverixUriService.generateFileURI(adapter);
		final List<SubmissionModel> submissions = new ArrayList<>();
		for (final LanguageModel language : targetLanguages) {
			// Submissions are saved as NEW before the upload starts, so tryCheckItem sees the item
			// as still uploading until the loop below saves the outcome.
			submissions.add(prepareSubmission(item, language, adapter, fileUri));
		}
		// Starts as FAILED so that any of the caught exceptions leaves every submission FAILED.
		SubmissionStatus status = SubmissionStatus.FAILED;
		try {
			final LanguageModel sourceLanguage = config.getSourceLocale();
			final DataType data = defaultDataConverter.convert(item, systemLocalesService.languageModelToLocale(sourceLanguage));
			// The upload name puts the source isocode in front of the URI, e.g.
			// /en/Default:Staged/Product/8796093054977.xml, while fileUri itself carries no
			// locale.
			final String fileName = dalverixUriService.generateFileAbsolutePath(adapter, sourceLanguage.getIsocode());
			dalverixFileConnector.upload(config, new UploadContent(fileUri, fileName, dataMarshaller.marshal(data)));
			status = SubmissionStatus.IN_PROGRESS;
		} catch (final ConvertException | MarshallingException | DalverixConnectorException e) {
			logService.warn(LOGGER, e, SEND_FAILED, item);
		}
		for (final SubmissionModel submission : submissions) {
			submission.setStatus(status);
			modelService.save(submission);
		}
	}

	/** The item's submission for the language, new if there is none, marked NEW while it uploads. */
	private SubmissionModel prepareSubmission(final ItemModel item, final LanguageModel language, final SubmissionAdapter adapter,
			final String fileUri) {
		// Reuses the existing submission for the item and language, so repeated sends update one
		// record instead of adding another.
		SubmissionModel submission = submissionDao.getSubmissionFor(item, language);
		if (submission == null) {
			// Item id, item type and target locale are set only when a submission is created here.
			submission = modelService.create(SubmissionModel.class);
			submission.setSubmissionItemId(item.getPk().getLongValue());
			submission.setSubmissionItemType(item.getItemtype());
			submission.setTargetLocale(language.getIsocode());
		}
		// The source locale, file, name and catalog version are refreshed on every send to match
		// the current adapter.
		submission.setSourceLocale(adapter.getApplicableConfig().getSourceLocale().getIsocode());
		submission.setFileUri(fileUri);
		submission.setSubmissionItemName(adapter.getItemName());
		submission.setSubmissionItemCatalogVersion(adapter.getCatalogVersionName());
		submission.setStatus(SubmissionStatus.NEW);
		modelService.save(submission);
		return submission;
	}

	@Override
	public void updateItem(final ItemModel item, final LanguageModel targetLanguage) {
		// Does nothing when the item was never sent in that language.
		final SubmissionModel submission = submissionDao.getSubmissionFor(item, targetLanguage);
		if (submission != null) {
			forceUpdateItemForSubmission(submission);
		}
	}

	@Override
	public void forceUpdateItemForSubmission(final SubmissionModel submission) {
		updateSubmission(submission, true);
	}

	/** Downloads only once every word of the file is translated in the submission's language. */
	@Override
	public void scheduledUpdateItemForSubmission(final SubmissionModel submission) {
		updateSubmission(submission, false);
	}

	private void updateSubmission(final SubmissionModel submission, final boolean force) {
		try {
			// The config is taken from the item's catalog version at update time, reached through
			// the item PK stored on the submission.
			final DalverixConfig config = submissionAdapterFactory.getAdapterFor(submission).getApplicableConfig();
			final LanguageModel language = systemLocalesService.isoCodeToLanguageModel(submission.getTargetLocale());
			// The status and download calls use the config's mapping of the language, not the
			// isocode stored on the submission.
			final String locale = config.languageModelToDalverixLocale(language);
			final FileLocaleStatus status = dalverixFileConnector.checkStatus(config, submission.getFileUri(), locale);
			// Complete means equal counts: 120 of 120 words is complete, 80 of 120 is not, and 0
			// of 0 also counts as complete.
			final boolean completed = status.getCompletedWordCount() == status.getTotalWordCount();
			// A forced update applies whatever translation exists, even an incomplete one; a
			// scheduled update waits for completion.
			if (force || completed) {
				final DataType data = dataUnmarshaller.unmarshal(dalverixFileConnector.download(config, submission.getFileUri(), locale));
				defaultTranslationHandler.handle(data, systemLocalesService.languageModelToLocale(language));
			}
			// Status follows completeness, not force: a forced download at 80 of 120 words still
			// leaves the submission IN_PROGRESS.
			submission.setStatus(completed ? SubmissionStatus.COMPLETED : SubmissionStatus.IN_PROGRESS);
		} catch (final LocaleNotFoundException | DalverixConnectorException | UnmarshallingException | HandleException
				| PageLockedException e) {
			// Any listed failure, such as a locked page or an unknown locale, marks the submission
			// FAILED; the save below runs in both cases.
			logService.warn(LOGGER, e, UPDATE_FAILED, submission);
			submission.setStatus(SubmissionStatus.FAILED);
		}
		modelService.save(submission);
	}

	@Override
	public SubmissionStatus getItemSubmissionStatus(final ItemModel item, final LanguageModel language) {
		final SubmissionModel submission = submissionDao.getSubmissionFor(item, language);
		// NOT_TRANSLATED is only produced here, for a missing submission, and is not stored by
		// this class.
		return submission == null ? SubmissionStatus.NOT_TRANSLATED : submission.getStatus();
	}

	@Override
	public List<SubmissionModel> getSubmissionsWithStatus(final Collection<SubmissionStatus> statuses) {
		// Runs one query per status and concatenates the results in the order given, so a status
		// repeated in the collection repeats its submissions.
		return statuses.stream().flatMap(status -> submissionDao.getSubmissionsWithStatus(status).stream()).collect(Collectors.toList());
	}

	@Override
	public SubmissionModel getSubmissionFor(final ItemModel item, final LanguageModel language) {
		return submissionDao.getSubmissionFor(item, language);
	}

	@Override
	public List<SubmissionModel> getSubmissionsFor(final ItemModel item, final Collection<SubmissionStatus> statuses) {
		// Loads all of the item's submissions, then filters them in memory.
		return getAllSubmissionsFor(item).stream().filter(submission -> statuses.contains(submission.getStatus()))
				.collect(Collectors.toList());
	}

	@Override
	public List<SubmissionModel> getAllSubmissionsFor(final ItemModel item) {
		return submissionDao.getSubmissionsFor(item);
	}

	@Override
	public void synchronizeAllSubmissions(final Collection<SubmissionModel> submissions) {
		// Each submission runs as a scheduled update, so only complete files are downloaded. The
		// listed failures are caught per submission and do not stop the rest.
		submissions.forEach(this::scheduledUpdateItemForSubmission);
	}

	/** Sends the item in the languages it is not yet sent or translated in. */
	@Override
	public void tryUploadItem(final ItemModel item, final List<LanguageModel> targetLanguages) {
		// Example: with de IN_PROGRESS and fr FAILED, only fr is sent again.
		final List<LanguageModel> languages = targetLanguages.stream()
				.filter(language -> !SENT.contains(getItemSubmissionStatus(item, language))).collect(Collectors.toList());
		// Skips the adapter, conversion and upload entirely when no language is left to send.
		if (!languages.isEmpty()) {
			sendItem(item, languages);
		}
	}

	/** True when none of the item's submissions is still uploading (NEW). */
	@Override
	public boolean tryCheckItem(final ItemModel item) {
		// An item with no submissions at all also counts as done.
		return getSubmissionsFor(item, EnumSet.of(SubmissionStatus.NEW)).isEmpty();
	}

	/** The submissions of the job's files in the job's target languages. */
	@Override
	public Collection<SubmissionModel> getSubmissionsForJob(final Job job, final ItemModel item) {
		final DalverixConfig config = submissionAdapterFactory.getAdapterFor(item).getApplicableConfig();
		// Maps the job's locale ids to platform languages through the config, then to isocodes to
		// compare with the stored target locales.
		final List<String> isoCodes = config.dalverixLocalesToLanguageModels(job.getTargetLocaleIds()).stream()
				.map(LanguageModel::getIsocode).collect(Collectors.toList());
		// Collects the submissions of every file in the job, keeping only the job's target
		// languages. A file that was also sent in other languages contributes only the job's ones.
		return job.getFileUris().stream().flatMap(fileUri -> submissionDao.getSubmissionsForFile(fileUri).stream())
				.filter(submission -> isoCodes.contains(submission.getTargetLocale())).collect(Collectors.toList());
	}
}
