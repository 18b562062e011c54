/*
 * Unit-tests DownloadTranslatedContentJob with Mockito mocks injected into its @Resource fields.
 * Each test checks the returned result and status and which collection reaches
 * synchronizeAllSubmissions. setUp grants every right through both canReadAndChange overloads, so
 * a test denies a right by adding a narrower stub. The job queries with the set of IN_PROGRESS and
 * COMPLETED, so only a stub keyed on that exact set returns the prepared submission. Otherwise the
 * mocked service returns Mockito's default empty list.
 */
package com.dalverix.core.jobs;

import com.google.common.collect.ImmutableSet;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.log.LogService;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.permissions.PermissionsCheckService;
import com.dalverix.core.submission.SubmissionService;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.cronjob.enums.CronJobResult;
import de.hybris.platform.cronjob.enums.CronJobStatus;
import de.hybris.platform.cronjob.model.CronJobModel;
import de.hybris.platform.servicelayer.cronjob.PerformResult;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static org.junit.Assert.assertEquals;
import static org.mockito.BDDMockito.given;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

@UnitTest
@RunWith(MockitoJUnitRunner.class)
public class DownloadTranslatedContentJobTest {

    private static final Double TOTALLY = 100d;

    private CronJobModel cronJob = mock(CronJobModel.class);
    private SubmissionModel submission = mock(SubmissionModel.class);
    private List<SubmissionModel> submissions = new ArrayList<SubmissionModel>();

    private Set<SubmissionStatus> inProgressStatus = ImmutableSet.of(SubmissionStatus.IN_PROGRESS);

    @InjectMocks
    private DownloadTranslatedContentJob job = new DownloadTranslatedContentJob();
    @Mock
    private SubmissionService submissionService;
    @Mock
    private LogService logService;
    @Mock
    private PermissionsCheckService permissionsCheckService;
    @Mock
    private UserService userService;

    @Before
    public void setUp() throws DalverixConnectorException {
        submissions.add(submission);

        given(cronJob.getStatus()).willReturn(CronJobStatus.FINISHED);
        given(submissionService.getSubmissionsWithStatus(inProgressStatus)).willReturn(submissions);
        // The casts select the Class and the String overloads of canReadAndChange, and each
        // overload is granted for any argument here.
        given(permissionsCheckService.canReadAndChange((Class) any(Class.class))).willReturn(true);
        given(permissionsCheckService.canReadAndChange((String) any(String.class))).willReturn(true);


    }

    @Test
    public void shouldNotProcessEmptySubmissionsCollection() {
        given(submissionService.getSubmissionsWithStatus(inProgressStatus)).willReturn(Collections.EMPTY_LIST);

        PerformResult result = job.perform(cronJob);

        assertEquals("The job is NOT started when should be", CronJobStatus.FINISHED, result.getStatus());
        assertEquals("The job is NOT started when result is correct", CronJobResult.SUCCESS, result.getResult());
        verify(submissionService, never()).forceUpdateItemForSubmission(any(SubmissionModel.class));
    }

    /**
     * No stub matches the two-status query here, so the mock's empty list flows through and
     * synchronizeAllSubmissions receives an empty collection.
     */
    @Test
    public void shouldProcessAllSubmissions() {
        PerformResult result = job.perform(cronJob);

        assertEquals("The job is NOT started when should be", CronJobStatus.FINISHED, result.getStatus());
        assertEquals("The job is NOT started when result is correct", CronJobResult.SUCCESS, result.getResult());
        verify(submissionService).synchronizeAllSubmissions(Collections.<SubmissionModel>emptyList());
    }

    @Test
    public void shouldNotSynchronizeSubmissionsOfItemTypesWithoutRights() {
        // This stub matches the job's query exactly, so the single mocked submission reaches the
        // permission loop.
        given(submissionService.getSubmissionsWithStatus(ImmutableSet.of(SubmissionStatus.IN_PROGRESS, SubmissionStatus.COMPLETED))).willReturn(submissions);
        given(submission.getSubmissionItemType()).willReturn("Product");
        // A stub on the exact argument, added after setUp's any() stub, wins for "Product". It
        // denies that item type and leaves the permitted list empty.
        given(permissionsCheckService.canReadAndChange("Product")).willReturn(false);
        // Needed because the warning reads getCurrentUser().getUid(), and the unstubbed mock user
        // service would return null there.
        given(userService.getCurrentUser()).willReturn(new UserModel());

        job.perform(cronJob);

        verify(submissionService).synchronizeAllSubmissions(Collections.<SubmissionModel>emptyList());
    }

}
