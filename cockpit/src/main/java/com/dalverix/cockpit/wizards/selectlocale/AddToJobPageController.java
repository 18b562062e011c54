/*
 * Finishes a cockpit wizard by adding the selected items to an existing translation job picked on
 * a SelectJobPage. done reads the locales, items and authorize flag from the wizard context and
 * queues each item through execute. It then hands the items and locales to the job service under
 * the chosen job's uid, and refreshes the editor when the wizard was opened for a single item.
 * validate keeps the locale page from passing until a locale is chosen, and getLocales turns the
 * context's selected list entries into language models.
 */
package com.dalverix.cockpit.wizards.selectlocale;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.dalverix.cockpit.utils.TranslateActionType;
import com.dalverix.core.connector.exceptions.MultiThreadUploadFilesException;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.log.LogService;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.DalverixJobService;
import com.dalverix.core.submission.SubmissionService;

import de.hybris.platform.cms2.model.pages.AbstractPageModel;
import de.hybris.platform.cms2.servicelayer.services.CMSPageLockingService;
import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.events.impl.ItemChangedEvent;
import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.session.UISession;
import de.hybris.platform.cockpit.session.UISessionUtils;
import de.hybris.platform.cockpit.session.impl.BaseUICockpitPerspective;
import de.hybris.platform.cockpit.wizards.Message;
import de.hybris.platform.cockpit.wizards.Wizard;
import de.hybris.platform.cockpit.wizards.WizardContext;
import de.hybris.platform.cockpit.wizards.WizardPage;
import de.hybris.platform.cockpit.wizards.exception.WizardConfirmationException;
import de.hybris.platform.cockpit.wizards.impl.DefaultPageController;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.zkoss.spring.SpringUtil;
import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;

public class AddToJobPageController extends DefaultPageController {

	/**
	 * Keys of wizard context attributes; SELECTED_LOCALES holds the chosen list entries of the
	 * locale page, which getLocales unwraps into language models.
	 */
	public static final String SELECTED_LOCALES = "selectedItems";
	public static final String JOB_NAME = "jobName";
	public static final String JOB_DESCRIPTION = "jobDescription";
	public static final String JOB_DUE_DATE = "jobDueDate";
	public static final String AUTHORIZE = "authorize";
	public static final String PAGE_NAME = "chooseLocalePage";
	public static final String ACTION_CONTEXT = "actionContext";
	public static final String ACTION_TYPE = "actionType";
	public static final String SINGLE_ITEM = "singleItem";
	/**
	 * Keys passed to Labels and to the log service rather than literal message text.
	 */
	private static final String PAGE_LOCKED = "log.wizard.page_locked";
	private static final String WIZARD_ERROR = "smartlingcockpit.wizard.error";
	private static final String ALL_LOCALES_LIST = "allLocalesList";
	private static final String ADDED_ITEMS_TO_QUEUE = "log.submission.added_items_to_queue";
	private static final String CMS_PAGE_LOCKING_SERVICE = "cmsPageLockingService";

	private static final Logger LOGGER = Logger.getLogger(AddToJobPageController.class);

	/**
	 * Filled on first use by getCmsPageLockingService rather than by injection, so read it only
	 * through that getter.
	 */
	private CMSPageLockingService cmsPageLockingService;

	@Resource
	private SubmissionService submissionService;

	@Resource
	private LogService logService;

	@Resource
	private DalverixJobService dalverixJobService;

	@Override
	public void done(Wizard wizard, WizardPage page) throws WizardConfirmationException {
		final WizardContext wizardContext = wizard.getWizardContext();
		final List<LanguageModel> selectedLocales = getLocales(wizardContext);
		List<ItemModel> selectedItems = ItemsUtil.getSelectedItems(wizard);
		// A missing authorize attribute counts as false, so the job service always receives a
		// non-null flag.
		Boolean authorize = wizard.getWizardContext().getAttribute(AUTHORIZE) == null ? false : (Boolean)
				wizard.getWizardContext().getAttribute(AUTHORIZE);

		try {
			// The current page must be a SelectJobPage; the job chosen there supplies the uid
			// passed to the job service.
			Job job = ((SelectJobPage) wizard.getCurrentPage()).getSelectedJob();
			// A missing job, a job with an empty uid or no locales only shows an error and returns
			// without throwing, so nothing is queued and the browser is not refreshed.
			if (job == null || StringUtils.isEmpty(job.getUid()) || CollectionUtils.isEmpty(selectedLocales)) {
				Messagebox.show("You must select job and specify at least one language for translation",
						"Error", 0, "z-msgbox z-msgbox-error");
				return;
			}

			// An empty item list fails here with IllegalArgumentException, which the catch below
			// does not handle.
			Preconditions.checkArgument(!selectedItems.isEmpty());

			// Items go through the submission service first and only then to the job service, as a
			// set, so a duplicate item is passed to the job once.
			execute(selectedLocales, selectedItems, (TranslateActionType) wizardContext.getAttribute(ACTION_TYPE));
			dalverixJobService.addFilesToJob(job, new HashSet<>(selectedItems), selectedLocales, authorize, job.getUid());

			Messagebox.show("The selected items have been successfully queued for translation",
					"Success", 0, "z-msgbox z-msgbox-information");
		} catch (DalverixConnectorException | InterruptedException | MultiThreadUploadFilesException e) {
			// The failure is logged and shown, and the wizard stays open.
			LOGGER.error("Can't add file to job", e);
			if (e instanceof InterruptedException) {
				// Catching InterruptedException clears the thread's interrupt flag; setting it
				// again lets code further up still see it.
				Thread.currentThread().interrupt();
			}
			Messagebox.show("Couldn't add the items to the job please check log", "Error", 0, "z-msgbox z-msgbox-error");
			throw new WizardConfirmationException();
		}

		// Reached only when no error occurred; for a single-item launch the context holds the
		// list-view action context whose item is refreshed.
		if (Boolean.TRUE.equals(wizardContext.getAttribute(SINGLE_ITEM))) {
			ListViewAction.Context context = (ListViewAction.Context) wizardContext.getAttribute(ACTION_CONTEXT);
			updateBrowser(context.getItem());
		}
	}

	/**
	 * Refreshes the current perspective's editor area and broadcasts a CHANGED event for the item
	 * so other views reload it; the current perspective must be a BaseUICockpitPerspective.
	 */
	public void updateBrowser(TypedObject object) {
		UISession session = UISessionUtils.getCurrentSession();
		BaseUICockpitPerspective perspective = (BaseUICockpitPerspective) session.getCurrentPerspective();

		perspective.getEditorArea().update();
		session.sendGlobalEvent(
				new ItemChangedEvent(null, object, Collections.<TypedObject>emptyList(),
						ItemChangedEvent.ChangeType.CHANGED));
	}

	@Override
	public boolean validate(final Wizard wizard, final WizardPage page) {
		// Only the locale page is checked. On it, at least one locale is required; a non-null
		// value that is not a Collection passes the locale check.
		if (PAGE_NAME.equals(page.getId())) {
			Object attribute = wizard.getWizardContext().getAttribute(SELECTED_LOCALES);
			if (attribute == null || (attribute instanceof Collection && ((Collection) attribute).isEmpty())) {
				wizard.addMessage(new Message(2, Labels.getLabel(WIZARD_ERROR), ALL_LOCALES_LIST));
				return false;
			}
		}
		return super.validate(wizard, page);
	}

	/**
	 * Handles the items in order, skipping pages locked for the current user. Only uploads are
	 * counted, since executeAction returns false otherwise; e.g. three unlocked pages uploaded log
	 * a count of 3, while the same pages updated log nothing.
	 */
	protected void execute(List<LanguageModel> selectedLocales, List<ItemModel> items, TranslateActionType actionType) {
		int addedItemsCount = 0;
		for (ItemModel item : items) {
			if (item instanceof SubmissionModel) {
				break; // stop at the first submission item
			}
			if (isPageLockedFor(item)) {
				continue;
			}
			boolean itemAdded = executeAction(actionType, item, selectedLocales);
			if (itemAdded) {
				addedItemsCount++;
			}
		}
		if (addedItemsCount > 0) {
			logService.info(LOGGER, ADDED_ITEMS_TO_QUEUE, addedItemsCount);
		}
	}

	/**
	 * UPLOAD sends the item once with all locales; any other action type, null included, updates
	 * the item one locale at a time and reports it as not added.
	 */
	private boolean executeAction(TranslateActionType actionType, ItemModel item, List<LanguageModel> selectedLocales) {
		if (TranslateActionType.UPLOAD.equals(actionType)) {
			submissionService.sendItem(item, selectedLocales);
			return true;
		} else {
			for (final LanguageModel targetLocale : selectedLocales) {
				submissionService.updateItem(item, targetLocale);
			}
			return false;
		}
	}

	/**
	 * Only CMS pages are checked against the locking service; any other item type counts as
	 * unlocked. A locked page is logged with its name and PK before the caller skips it.
	 */
	private Boolean isPageLockedFor(ItemModel itemModel) {
		if (itemModel instanceof AbstractPageModel) {
			AbstractPageModel page = (AbstractPageModel) itemModel;
			if (getCmsPageLockingService().isPageLockedFor(page, UISessionUtils.getCurrentSession().getSystemService().getCurrentUser())) {
				logService.warn(LOGGER, PAGE_LOCKED, page.getName(), page.getPk().getLongValueAsString());
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * A missing or non-Collection attribute yields an empty list, which done treats as no locale
	 * selected.
	 */
	protected List<LanguageModel> getLocales(final WizardContext context) {
		final Object contextValue = context.getAttribute(SELECTED_LOCALES);
		if (contextValue instanceof Collection) {
			return getLocales((Collection) contextValue);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Keeps only Listitem entries whose value is a LanguageModel, in iteration order; e.g. two
	 * list items holding languages plus one holding a string give a list of two.
	 */
	private static List<LanguageModel> getLocales(final Collection collection) {
		final Iterable<Listitem> listItems = Iterables.filter(collection, Listitem.class);
		final List<LanguageModel> result = new ArrayList<>();
		for (final Listitem listItem : listItems) {
			final Object loc = listItem.getValue();
			if (loc instanceof LanguageModel) {
				result.add((LanguageModel) loc);
			}
		}
		return result;
	}

	/**
	 * Looks the bean up from the Spring context on the first call and returns the cached instance
	 * afterwards.
	 */
	private CMSPageLockingService getCmsPageLockingService() {
		if (cmsPageLockingService == null) {
			cmsPageLockingService = (CMSPageLockingService) SpringUtil.getBean(CMS_PAGE_LOCKING_SERVICE);
		}

		return cmsPageLockingService;
	}
}
