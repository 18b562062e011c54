/*
 * Builds a window holding a box with id "submissionsBox" next to the page's component. It selects
 * a job for a single item, runs afterJobSelection twice and checks that the box ends with one
 * listbox of one row labelled by the submission's key. The stubs chain the item's adapter, built
 * with config, to loadFullJob(config, job) and then to the job's submissions. Each stub only
 * answers when the page passes the same objects along.
 */
package com.dalverix.cockpit.wizards.selectlocale;

import static org.mockito.Mockito.*;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.enums.SubmissionStatus;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.*;
import com.dalverix.core.submission.adapter.*;

import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.wizards.*;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;

import java.util.Collections;

import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.*;
import org.mockito.runners.MockitoJUnitRunner;
import org.zkoss.zk.ui.*;
import org.zkoss.zul.*;

@RunWith(MockitoJUnitRunner.class)
public class SelectJobPageTest {
	@Mock
	private SubmissionAdapterFactory adapterFactory;
	@Mock
	private DalverixJobService dalverixJobService;
	@Mock
	private SubmissionService submissionService;
	@Mock
	private Wizard wizard;
	@InjectMocks
	private SelectJobPage page;

	/** Removing a component calls the current web application, played here by a mock. */
	@Before
	public void setUpWebApp() {
		// An anonymous subclass's initializer block sets the static _wapp field; the instance
		// itself is discarded.
		new WebApps() {{ _wapp = mock(WebApp.class, RETURNS_DEEP_STUBS); }};
	}

	@After
	public void tearDownWebApp() {
		// Resets the static field so the mocked web app does not carry into other tests.
		new WebApps() {{ _wapp = null; }};
	}

	@Test
	public void shouldListTheChosenJobsSubmissions() throws Exception {
		ItemModel item = new ItemModel();
		DalverixConfig config = new DalverixConfig();
		WizardContext context = new WizardContext();
		// Single-item launch: the item comes from the action context's TypedObject, so the null
		// browser model is never needed.
		context.setAttribute(CreateJobPageController.SINGLE_ITEM, Boolean.TRUE);
		context.setAttribute(CreateJobPageController.ACTION_CONTEXT, new ListViewAction.Context(new TypedObject(item), null));
		when(wizard.getWizardContext()).thenReturn(context);
		when(adapterFactory.getAdapterFor(item)).thenReturn(new SubmissionAdapter(item, config, "item", "catalog"));
		Job job = new Job();
		when(dalverixJobService.loadFullJob(config, job)).thenReturn(job);
		SubmissionModel submission = new SubmissionModel();
		// Primary key 7 is what the row's label must show as "7" below.
		submission.setPk(PK.fromLong(7));
		submission.setStatus(SubmissionStatus.IN_PROGRESS);
		when(submissionService.getSubmissionsForJob(job, item)).thenReturn(Collections.singletonList(submission));
		Window window = new Window();
		Div box = new Div();
		box.setId("submissionsBox");
		window.appendChild(box);
		// The page's component sits in the same window as the box, so the box can be found by id
		// within the window's ID space.
		page.setPageComponent(new Div());
		window.appendChild(page.getPageComponent());

		page.setSelectedJob(job);
		page.afterJobSelection();
		// The second call checks that the earlier listbox is replaced: after both calls the box
		// still holds exactly one child.
		page.afterJobSelection();

		Assert.assertEquals(1, box.getChildren().size());
		Listbox listbox = (Listbox) box.getFirstChild();
		Assert.assertEquals(1, listbox.getItemCount());
		Assert.assertEquals("7", listbox.getItemAtIndex(0).getLabel());
	}
}
