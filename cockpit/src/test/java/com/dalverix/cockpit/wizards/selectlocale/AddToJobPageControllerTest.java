/*
 * Runs the add-to-job controller's done step for one selected item with German as the target. It
 * checks that the item is sent to the submission service and added to the chosen job. It then
 * checks that an InterruptedException from the job service comes back as a
 * WizardConfirmationException with the thread's interrupt flag set again.
 */
package com.dalverix.cockpit.wizards.selectlocale;

import static java.util.Collections.*;
import static org.mockito.Mockito.*;

import com.dalverix.cockpit.BaseUITest;
import com.dalverix.cockpit.utils.TranslateActionType;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.log.LogService;
import com.dalverix.core.submission.*;

import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.session.BrowserModel;
import de.hybris.platform.cockpit.wizards.*;
import de.hybris.platform.cockpit.wizards.exception.WizardConfirmationException;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.*;
import org.mockito.runners.MockitoJUnitRunner;
import org.zkoss.zul.Listitem;

@RunWith(MockitoJUnitRunner.class)
public class AddToJobPageControllerTest extends BaseUITest {
	@Mock
	private SubmissionService submissionService;
	@Mock
	private LogService logService;
	@Mock
	private DalverixJobService dalverixJobService;
	/**
	 * Mockito fills the controller's fields with the three mocks declared above.
	 */
	@InjectMocks
	private AddToJobPageController controller;

	@Test
	public void shouldQueueItemsAndAddThemToTheChosenJob() throws Exception {
		ItemModel item = new ItemModel();
		LanguageModel german = new LanguageModel();
		BrowserModel browser = new BrowserModel();
		// The action context below has no row item and no single-item flag is set, so this
		// selection is the only source of the item.
		browser.setSelectedItems(singletonList(new TypedObject(item)));
		WizardContext context = new WizardContext();
		// The list item's value is the German model; the verifications below expect the language
		// to be taken from that value.
		context.setAttribute(AddToJobPageController.SELECTED_LOCALES, singletonList(new Listitem("de", german)));
		context.setAttribute(AddToJobPageController.ACTION_TYPE, TranslateActionType.UPLOAD);
		context.setAttribute(AddToJobPageController.ACTION_CONTEXT, new ListViewAction.Context(null, browser));
		Job job = new Job();
		job.setUid("job1");
		SelectJobPage page = mock(SelectJobPage.class);
		when(page.getSelectedJob()).thenReturn(job);
		Wizard wizard = mock(Wizard.class);
		when(wizard.getWizardContext()).thenReturn(context);
		when(wizard.getCurrentPage()).thenReturn(page);

		controller.done(wizard, page);

		verify(submissionService).sendItem(item, singletonList(german));
		verify(dalverixJobService).addFilesToJob(job, singleton(item), singletonList(german), false, "job1");

		// Second run with the same inputs, now with the job service failing on exactly the call
		// verified above.
		doThrow(new InterruptedException()).when(dalverixJobService).addFilesToJob(job, singleton(item), singletonList(german), false, "job1");
		try {
			controller.done(wizard, page);
			Assert.fail();
		} catch (WizardConfirmationException e) {
			// Thread.interrupted both checks and clears the flag, so the restored interrupt does
			// not leak into later tests on this thread.
			Assert.assertTrue(Thread.interrupted());
		}
	}
}
