/*
 * Unit-tests CreateJobPageController and the ItemsUtil helper against a mocked Wizard whose
 * WizardContext serves the selected locales, the single-item flag and the list-view action
 * context. setUp builds the locale selection from one German LanguageModel wrapped in a Listitem,
 * plus an action context whose item wraps itemModel. Each test then restubs parts of that context
 * to steer the controller into another branch. Mockito injects the mocked SubmissionService and
 * LogService into the controller. The uiSession and applicationContext used by the page-locking
 * tests are inherited from BaseUITest.
 */
package com.dalverix.cockpit.wizards.selectlocale;

import com.dalverix.cockpit.BaseUITest;
import com.dalverix.cockpit.utils.TranslateActionType;
import com.dalverix.core.log.LogService;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.SubmissionService;

import de.hybris.bootstrap.annotations.UnitTest;
import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.cms2.servicelayer.services.CMSPageLockingService;
import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.services.SystemService;
import de.hybris.platform.cockpit.session.BrowserModel;
import de.hybris.platform.cockpit.session.UIEditorArea;
import de.hybris.platform.cockpit.session.impl.BaseUICockpitPerspective;
import de.hybris.platform.cockpit.wizards.Message;
import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardContext;
import de.hybris.platform.cockpit.wizards.WizardPage;
import de.hybris.platform.cockpit.wizards.exception.WizardConfirmationException;
import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.core.model.user.UserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InjectMocks;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.runners.MockitoJUnitRunner;
import org.zkoss.zul.Listitem;

/**
 * Unit tests for controller.
 */
@UnitTest
@RunWith(MockitoJUnitRunner.class)
public class CreateJobPageControllerTest extends BaseUITest
{

	/**
	 * Serves as the Listitem label; in shouldGetLocales it is also used as a non-language Listitem
	 * value and as a non-list selectedItems attribute.
	 */
	private final static String STUB_STRING = "item";

	@Mock
	private SubmissionService submissionService;
	@Mock
	private LogService logService;

	@InjectMocks
	private final CreateJobPageController controller = new CreateJobPageController();

	private Wizard wizard;
	private WizardContext wizardContext;

	/**
	 * Returned as the selectedItems attribute; tests clear or refill this same list, and the stub
	 * sees each change because it returns this list object itself.
	 */
	private final List<Listitem> localeList = new ArrayList<Listitem>();
	private LanguageModel deLanguage;
	private LanguageModel enLanguage;

	private final List<ItemModel> items = new ArrayList<ItemModel>();
	private ItemModel itemModel = new ItemModel();

	private final AbstractPageModel pageModel = Mockito.mock(AbstractPageModel.class);

	private ListViewAction.Context context;

	/**
	 * Holds only deLanguage, so each execute call covers exactly one language.
	 */
	private final List<LanguageModel> allLanguages = new ArrayList<LanguageModel>();

	private final long PK_VALUE = 111;
	private final String PAGE_NAME = "page name";
	/**
	 * Bean name under which the inherited applicationContext returns the mocked lock service.
	 */
	private final String CMS_PAGE_LOCKING_SERVICE = "cmsPageLockingService";

	private final CMSPageLockingService cmsPageLockingService = Mockito.mock(CMSPageLockingService.class);

	@Before
	public void setUp()
	{
		wizard = Mockito.mock(Wizard.class);
		wizardContext = Mockito.mock(WizardContext.class);
		Mockito.when(wizard.getWizardContext()).thenReturn(wizardContext);

		deLanguage = new LanguageModel();
		deLanguage.setActive(Boolean.TRUE);
		deLanguage.setIsocode(Locale.GERMANY.toString());

		enLanguage = new LanguageModel();
		enLanguage.setActive(Boolean.TRUE);
		enLanguage.setIsocode(Locale.ENGLISH.toString());
		allLanguages.add(deLanguage);
		localeList.add(new Listitem(STUB_STRING, deLanguage));
		// The locale selection arrives as Listitems whose value is the LanguageModel.
		Mockito.when(wizardContext.getAttribute("selectedItems")).thenReturn(localeList);

		items.add(itemModel);

		context = Mockito.mock(ListViewAction.Context.class);

		final TypedObject typedObject = Mockito.mock(TypedObject.class);
		Mockito.when(context.getItem()).thenReturn(typedObject);
		Mockito.when(typedObject.getObject()).thenReturn(itemModel);

		// Default path: a single item, read from the action context's item, which wraps itemModel.
		Mockito.when(wizardContext.getAttribute("singleItem")).thenReturn(Boolean.TRUE);
		Mockito.when(wizardContext.getAttribute("actionContext")).thenReturn(context);
	}

	@Test
	public void shouldDone()
	{
		// With singleItem false, items come from the browser model's selection: two TypedObjects
		// that both wrap the same itemModel.
		Mockito.when(wizardContext.getAttribute("singleItem")).thenReturn(Boolean.FALSE);
		final TypedObject itemOne = Mockito.mock(TypedObject.class);
		final TypedObject itemTwo = Mockito.mock(TypedObject.class);
		final List<TypedObject> list = new ArrayList<TypedObject>();
		list.add(itemOne);
		list.add(itemTwo);
		final BrowserModel browserModel = Mockito.mock(BrowserModel.class);
		Mockito.when(context.getBrowserModel()).thenReturn(browserModel);
		Mockito.when(browserModel.getSelectedItems()).thenReturn(list);
		Mockito.when(itemOne.getObject()).thenReturn(itemModel);
		Mockito.when(itemTwo.getObject()).thenReturn(itemModel);
		// The test makes no assertion; it passes as long as both done calls, before and after
		// updateBrowser, complete without throwing.
		controller.done(wizard, Mockito.mock(WizardPage.class));

		Mockito.when(wizardContext.getAttribute("singleItem")).thenReturn(Boolean.TRUE);
		final BaseUICockpitPerspective perspective = Mockito.mock(BaseUICockpitPerspective.class);
		Mockito.when(uiSession.getCurrentPerspective()).thenReturn(perspective);
		final UIEditorArea area = Mockito.mock(UIEditorArea.class);
		Mockito.when(perspective.getEditorArea()).thenReturn(area);
		controller.updateBrowser(Mockito.mock(TypedObject.class));
		controller.done(wizard, Mockito.mock(WizardPage.class));
	}

	@Test
	public void shouldQueueNothingAndStayOpenIfDueDateIsInvalid()
	{
		Mockito.when(wizardContext.getAttribute("jobName")).thenReturn("job");
		// "tomorrow" is the invalid due date; the test expects done to throw
		// WizardConfirmationException, and Assert.fail catches the case where done returns
		// normally.
		Mockito.when(wizardContext.getAttribute("jobDueDate")).thenReturn("tomorrow");
		Mockito.when(wizard.getCurrentPage()).thenReturn(Mockito.mock(SelectJobPage.class));
		try
		{
			controller.done(wizard, Mockito.mock(WizardPage.class));
			Assert.fail();
		}
		catch (final WizardConfirmationException e)
		{
			// Nothing may be queued when the wizard stays open.
			Mockito.verifyZeroInteractions(submissionService);
		}
	}

	@Test
	public void shouldGetLocales()
	{
		// Covers three cases: a Listitem holding a LanguageModel gives a non-empty list, a
		// Listitem holding a String gives an empty one, and a selectedItems attribute that is not
		// a list also gives an empty one.
		List<LanguageModel> languageList = controller.getLocales(wizardContext);
		Assert.assertFalse(languageList.isEmpty());

		localeList.clear();
		localeList.add(new Listitem(STUB_STRING, STUB_STRING));
		languageList = controller.getLocales(wizardContext);
		Assert.assertTrue(languageList.isEmpty());

		Mockito.when(wizardContext.getAttribute("selectedItems")).thenReturn(STUB_STRING);
		languageList = controller.getLocales(wizardContext);
		Assert.assertTrue(languageList.isEmpty());
	}

	@Test
	public void shouldGetItems()
	{
		// singleItem is true from setUp, so the one item comes from the action context.
		List<ItemModel> itemsList = ItemsUtil.getSelectedItems(wizard);
		Assert.assertFalse(itemsList.isEmpty());
		Assert.assertTrue(itemModel.equals(itemsList.get(0)));

		Mockito.when(wizardContext.getAttribute("singleItem")).thenReturn(Boolean.FALSE);
		final TypedObject itemOne = Mockito.mock(TypedObject.class);
		final TypedObject itemTwo = Mockito.mock(TypedObject.class);
		final List<TypedObject> list = new ArrayList<TypedObject>();
		list.add(itemOne);
		list.add(itemTwo);
		final BrowserModel browserModel = Mockito.mock(BrowserModel.class);
		Mockito.when(context.getBrowserModel()).thenReturn(browserModel);
		Mockito.when(browserModel.getSelectedItems()).thenReturn(list);
		Mockito.when(itemOne.getObject()).thenReturn(itemModel);
		Mockito.when(itemTwo.getObject()).thenReturn(itemModel);
		// With singleItem false, both browser selections are returned in order, each wrapping
		// itemModel.
		itemsList = ItemsUtil.getSelectedItems(wizard);
		Assert.assertFalse(itemsList.isEmpty());
		Assert.assertTrue(itemModel.equals(itemsList.get(0)));
		Assert.assertTrue(itemModel.equals(itemsList.get(1)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void shouldThrowIllegalArgumentException()
	{
		// An action context without an item must make getSelectedItems throw
		// IllegalArgumentException.
		Mockito.when(context.getItem()).thenReturn(null);
		ItemsUtil.getSelectedItems(wizard);
	}

	@Test
	public void shouldValidate()
	{
		final WizardPage page = Mockito.mock(WizardPage.class);
		Mockito.when(page.getId()).thenReturn(STUB_STRING);
		// A page id other than chooseLocalePage passes validation regardless of the locales.
		Assert.assertTrue(controller.validate(wizard, page));

		Mockito.when(page.getId()).thenReturn("chooseLocalePage");
		Assert.assertTrue(controller.validate(wizard, page));

		localeList.clear();
		// On chooseLocalePage, an empty locale list fails validation, and so does a null
		// selectedItems attribute; addMessage is stubbed as a no-op for that last case.
		Assert.assertFalse(controller.validate(wizard, page));

		Mockito.when(wizardContext.getAttribute("selectedItems")).thenReturn(null);
		Mockito.doNothing().when(wizard).addMessage(Matchers.any(Message.class));
		Assert.assertFalse(controller.validate(wizard, page));
	}

	@Test
	public void shouldExecute()
	{
		// DOWNLOAD must call updateItem once, for the single language in allLanguages.
		controller.execute(allLanguages, items, TranslateActionType.DOWNLOAD);
		Mockito.verify(submissionService).updateItem(itemModel, deLanguage);

		// UPLOAD hands the item together with a list of languages to sendItem.
		controller.execute(allLanguages, items, TranslateActionType.UPLOAD);
		Mockito.verify(submissionService).sendItem(Matchers.eq(itemModel), Matchers.anyListOf(LanguageModel.class));

		items.clear();
		// A SubmissionModel given as the item must never be sent.
		itemModel = new SubmissionModel();
		items.add(itemModel);
		controller.execute(allLanguages, items, TranslateActionType.UPLOAD);
		Mockito.verify(submissionService, Mockito.never()).sendItem(Matchers.eq(itemModel), Matchers.anyListOf(LanguageModel.class));
	}

	@Test
	public void shouldExecuteWhenPageIsNotLocked()
	{
		items.clear();
		items.add(pageModel);
		final SystemService systemService = Mockito.mock(SystemService.class);
		final UserModel userModel = Mockito.mock(UserModel.class);

		// The controller is expected to obtain the lock service as a bean from applicationContext
		// and to check the lock for the current user of the UI session's system service.
		Mockito.when(applicationContext.getBean(CMS_PAGE_LOCKING_SERVICE)).thenReturn(cmsPageLockingService);
		Mockito.when(uiSession.getSystemService()).thenReturn(systemService);
		// This chained stub works only because getSystemService was stubbed on the line above;
		// without that, the inner call on the mock would return null.
		Mockito.when(uiSession.getSystemService().getCurrentUser()).thenReturn(userModel);
		// With the page reported as unlocked, the upload proceeds and sendItem receives the page.
		Mockito.when(cmsPageLockingService.isPageLockedFor(pageModel, uiSession.getSystemService().getCurrentUser())).thenReturn(
				Boolean.FALSE);
		controller.execute(allLanguages, items, TranslateActionType.UPLOAD);
		Mockito.verify(submissionService).sendItem(Matchers.eq(pageModel), Matchers.anyListOf(LanguageModel.class));
	}

	@Test
	public void shouldNotExecuteWhenPageIsLocked()
	{
		final SystemService systemService = Mockito.mock(SystemService.class);
		final UserModel userModel = Mockito.mock(UserModel.class);
		final PK pk = PK.fromLong(PK_VALUE);

		items.clear();
		items.add(pageModel);
		Mockito.when(applicationContext.getBean(CMS_PAGE_LOCKING_SERVICE)).thenReturn(cmsPageLockingService);
		// Gives the locked page a name and a PK built by PK.fromLong, so the controller can read
		// both when it skips the page.
		Mockito.when(pageModel.getName()).thenReturn(PAGE_NAME);
		Mockito.when(pageModel.getPk()).thenReturn(pk);
		Mockito.when(uiSession.getSystemService()).thenReturn(systemService);
		Mockito.when(uiSession.getSystemService().getCurrentUser()).thenReturn(userModel);
		Mockito.when(cmsPageLockingService.isPageLockedFor(pageModel, uiSession.getSystemService().getCurrentUser())).thenReturn(
				Boolean.TRUE);
		// A page locked for the current user must not be sent.
		controller.execute(allLanguages, items, TranslateActionType.UPLOAD);
		Mockito.verify(submissionService, Mockito.never()).sendItem(Matchers.eq(pageModel), Matchers.anyListOf(LanguageModel.class));
	}

}
