/*
 * Runs as a cron job that fetches IN_PROGRESS and COMPLETED submissions, keeps those whose item
 * type the current user may read and change, and hands the kept ones to synchronizeAllSubmissions
 * in a single call. A type-level check on SubmissionModel gates the run: if that check fails,
 * nothing is fetched and only a warning is logged. Start and end messages are logged on both
 * paths, and the result is SUCCESS with status FINISHED either way.
 */
package com.dalverix.core.jobs;

import com.google.common.collect.ImmutableSet;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.log.LogService;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.permissions.PermissionsCheckService;
import com.dalverix.core.submission.SubmissionService;

import de.hybris.platform.cronjob.enums.CronJobResult;
import de.hybris.platform.cronjob.enums.CronJobStatus;
import de.hybris.platform.cronjob.model.CronJobModel;
import de.hybris.platform.servicelayer.cronjob.AbstractJobPerformable;
import de.hybris.platform.servicelayer.cronjob.PerformResult;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Cron job that passes every IN_PROGRESS or COMPLETED submission to the submission service for
 * synchronization. It does this only when the current user may read and change submissions and the
 * submission's item type.
 */
public class DownloadTranslatedContentJob extends AbstractJobPerformable<CronJobModel> {

    private static final Logger LOGGER = Logger.getLogger(DownloadTranslatedContentJob.class);

    /**
     * Strings passed to LogService with positional arguments: NO_ITEM_PERMISSIONS gets the user
     * uid and the file URI, NO_SUBMISSION_PERMISSIONS gets the uid alone, and
     * SUBMISSIONS_TO_PROCESS gets the submission count.
     */
    private static final String END_OF_WORK = "log.job.end";
    private static final String STARTING_JOB = "log.job.start";
    private static final String NO_SUBMISSIONS = "log.submission.no_submissions_in_progress";
    private static final String SUBMISSIONS_TO_PROCESS = "log.submission.some_submissions_in_progress";
    private static final String NO_SUBMISSION_PERMISSIONS = "log.submission.no_submission_permissions";
    private static final String NO_ITEM_PERMISSIONS = "log.submission.no_item_permissions";

    @Resource
    private LogService logService;
    @Resource
    private SubmissionService submissionService;
    @Resource
    private PermissionsCheckService permissionsCheckService;
    @Resource
    private UserService userService;

    @Override
    public PerformResult perform(CronJobModel cronJob) {
        logService.info(LOGGER, STARTING_JOB);
        if (permissionsCheckService.canReadAndChange(SubmissionModel.class)) {
            final Collection<SubmissionModel> submissions = submissionService.getSubmissionsWithStatus(ImmutableSet.of(SubmissionStatus.IN_PROGRESS,
                                                                                                                      SubmissionStatus.COMPLETED));
            logInfoMessages(submissions);
            // Starts empty, so if every submission is denied, synchronizeAllSubmissions still runs
            // with an empty collection.
            final Collection<SubmissionModel> permitted = new ArrayList<>();
            for (SubmissionModel submission : submissions) {
                // A missing right on an item type logs a warning and leaves the submission out of
                // the synchronization.
                if (!permissionsCheckService.canReadAndChange(submission.getSubmissionItemType())) {
                    logService.warn(LOGGER, NO_ITEM_PERMISSIONS, userService.getCurrentUser().getUid(), submission.getFileUri());
                } else {
                    permitted.add(submission);
                }
            }
            submissionService.synchronizeAllSubmissions(permitted);
        } else {
            logService.warn(LOGGER, NO_SUBMISSION_PERMISSIONS, userService.getCurrentUser().getUid());
        }
        logService.info(LOGGER, END_OF_WORK);
        // Denied permissions do not change the outcome; the warnings are the only trace of skipped
        // work.
        return new PerformResult(CronJobResult.SUCCESS, CronJobStatus.FINISHED);
    }

    private void logInfoMessages(Collection<SubmissionModel> submissions) {
        // CollectionUtils.isEmpty counts null as empty. Otherwise the size is logged before any
        // permission filtering, so 3 fetched submissions log 3 even if only 1 is later
        // synchronized.
        if (CollectionUtils.isEmpty(submissions)) {
            logService.info(LOGGER, NO_SUBMISSIONS);
        } else {
            logService.info(LOGGER, SUBMISSIONS_TO_PROCESS, submissions.size());
        }
    }
}
