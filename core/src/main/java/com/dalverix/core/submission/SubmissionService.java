/*
 * Declares the submission operations: sending and updating items per target language, looking up
 * submissions by item, language or status, checking or uploading an item, and synchronizing a
 * batch.
 */
package com.dalverix.core.submission;

import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.model.SubmissionModel;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import java.util.Collection;
import java.util.List;

public interface SubmissionService {

    void sendItem(ItemModel item, List<LanguageModel> targetLanguages);

    void updateItem(ItemModel item, LanguageModel targetLanguage);

    void forceUpdateItemForSubmission(SubmissionModel submission);

    void scheduledUpdateItemForSubmission(SubmissionModel submission);

    SubmissionStatus getItemSubmissionStatus(ItemModel item, LanguageModel language);

    /**
     * The download job passes a set holding IN_PROGRESS and COMPLETED here, and the job's test
     * relies on a stub keyed on exactly that set.
     */
    List<SubmissionModel> getSubmissionsWithStatus(Collection<SubmissionStatus> statuses);

    SubmissionModel getSubmissionFor(ItemModel item, LanguageModel language);

    List<SubmissionModel> getSubmissionsFor(ItemModel item, Collection<SubmissionStatus> statuses);

    List<SubmissionModel> getAllSubmissionsFor(ItemModel item);

    /**
     * The download job calls this once per run with only the permitted submissions, and that
     * collection may be empty.
     */
    void synchronizeAllSubmissions(Collection<SubmissionModel> submissions);

    void tryUploadItem(ItemModel item, List<LanguageModel> targetLanguages);

    boolean tryCheckItem(ItemModel item);

    Collection<SubmissionModel> getSubmissionsForJob(Job job, ItemModel item) throws DalverixConnectorException;
}
