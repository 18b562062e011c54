/*
 * Drives the translation connector end to end in one JVM. main builds a Spring web context from
 * four XML configs, saves languages, a catalog version with its config, products and a content
 * page, opens a ZK execution, and then fires click, select, check and input events at the wizard
 * windows that the list-view actions put on the page. Static fields carry the context, model
 * service, page, target languages and paragraph between steps, so importData and startExecution
 * must run before the UI and printing helpers. Background work behind a wizard is awaited by
 * polling the job service, and the download cron job is called directly.
 */
package com.dalverix.example;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.constants.GeneratedDalverixCoreConstants;
import com.dalverix.core.jobs.DownloadTranslatedContentJob;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.DalverixJobService;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.cms2.model.contents.components.CMSParagraphComponentModel;
import de.hybris.platform.cms2.model.contents.contentslot.ContentSlotModel;
import de.hybris.platform.cms2.model.pages.ContentPageModel;
import de.hybris.platform.cms2.model.relations.ContentSlotForPageModel;
import de.hybris.platform.cockpit.components.listview.ListViewAction;
import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.session.BrowserModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.cronjob.model.CronJobModel;
import de.hybris.platform.servicelayer.cronjob.PerformResult;
import de.hybris.platform.servicelayer.model.ModelService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.http.ExecutionImpl;
import org.zkoss.zk.ui.http.WebManager;
import org.zkoss.zk.ui.impl.RequestInfoImpl;
import org.zkoss.zk.ui.sys.ExecutionCtrl;
import org.zkoss.zk.ui.sys.PageConfig;
import org.zkoss.zk.ui.sys.PageCtrl;
import org.zkoss.zk.ui.sys.RequestInfo;
import org.zkoss.zk.ui.sys.SessionsCtrl;
import org.zkoss.zk.ui.sys.UiFactory;
import org.zkoss.zk.ui.sys.WebAppCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.MessageboxDlg;

/**
 * Plays the host of the translation connector, and no more: the commerce platform (its Spring
 * context, a data import, the cron scheduler) and the cockpit's web container (a ZK execution and
 * the user's clicks). It prints what the code returns at each step.
 *
 * Arguments: target languages (comma separated), job name, one or more products as name=description,
 * and last a content page as title=text (the text of a component on it).
 */
public final class Example
{
	/**
	 * click looks up the list-view actions by bean name in this context.
	 */
	private static XmlWebApplicationContext context;
	private static ModelService modelService;
	/**
	 * Made by startExecution; fillWizard, chooseJob and finish take the open wizard to be this
	 * page's last root.
	 */
	private static Page page;
	/**
	 * Set in importData from args[0]; printValues turns them into the locales it prints.
	 */
	private static List<LanguageModel> targets;
	/**
	 * Not in the items list that importData returns, so main prints its values on its own.
	 */
	private static CMSParagraphComponentModel paragraph;

	private Example()
	{
	}

	public static void main(final String[] args) throws Exception
	{
		// With only three arguments the product loop adds nothing, items holds just the page and
		// items.get(items.size() - 2) would fail.
		if (args.length < 4)
		{
			System.out.println("Usage: languages jobName name=description [name=description...] title=text");
			return;
		}
		final MockServletContext servletContext = new MockServletContext();
		context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		context.setConfigLocations("classpath:platform-spring.xml", "classpath:cockpit-spring.xml",
				"classpath:dalverixcore/dalverixcore-spring.xml", "classpath:dalverixcockpit/dalverixcockpit-spring.xml");
		// Registered as the servlet context's root web application context only after refresh, so
		// anything resolving it from servletContext gets a started context.
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		modelService = context.getBean(ModelService.class);

		// items holds the products in argument order followed by the page, so size() - 2 is the
		// last product: for "de,fr job a=x b=y t=z" the list is [product1, product2, page1] and
		// lastProduct is product2. The first run covers every other item, the page included.
		final List<ItemModel> items = importData(args);
		final ProductModel lastProduct = (ProductModel) items.get(items.size() - 2);
		final List<ItemModel> selection = new ArrayList<>(items);
		selection.remove(lastProduct);
		// Started after the import.
		final Execution execution = startExecution(servletContext);

		System.out.println("== Translate action on " + names(selection));
		// A browser model with the selection stands for a multi-select; the later runs pass one
		// TypedObject and a null browser instead.
		click("translateAction", new ListViewAction.Context(null, browser(selection)));
		final String jobName = args[1];
		fillWizard(jobName, true);
		// finish gives true only if a message box titled Success was shown; otherwise the run
		// stops here with exit status 0.
		if (!finish("Create job"))
		{
			System.exit(0);
		}
		final DalverixJobService jobService = context.getBean(DalverixJobService.class);
		final Job job = waitForJob(jobService, selection.get(0), jobName);

		System.out.println("== Translate action on " + names(Collections.singletonList(lastProduct)) + ", new job of the same name");
		// A second job under the same name; the result of finish is not checked, so what the
		// wizard shows is only printed.
		click("translateAction", new ListViewAction.Context(new TypedObject(lastProduct), null));
		fillWizard(jobName, true);
		finish("Create job");

		System.out.println("== Translate action on " + names(Collections.singletonList(lastProduct)) + ", add to job");
		click("translateAction", new ListViewAction.Context(new TypedObject(lastProduct), null));
		// A null name skips name, description and due date, since the job is picked from the list
		// by chooseJob instead.
		fillWizard(null, true);
		chooseJob(jobName);
		finish("Add to job");
		waitForJob(jobService, lastProduct, jobName);

		System.out.println("== Cron job");
		// Run on a fresh CronJobModel, outside the cron scheduler.
		final PerformResult result = context.getBean(DownloadTranslatedContentJob.class).perform(new CronJobModel());
		System.out.println("Result: " + result.getResult() + ", " + result.getStatus());
		printSubmissions(lastProduct);

		System.out.println("== Download action on " + names(Collections.singletonList(lastProduct)));
		click("downloadAction", new ListViewAction.Context(new TypedObject(lastProduct), null));
		// The download wizard is filled with the authorize box cleared.
		fillWizard(null, false);
		chooseJob(jobName);
		finish("Add to job");
		System.out.println("Job: " + jobService.loadFullJob(lastProduct, job));

		System.out.println("== Submissions attribute of " + names(Collections.singletonList(items.get(0))));
		printSubmissions(items.get(0));
		System.out.println("== Values per language");
		items.forEach(Example::printValues);
		printValues(paragraph);
		((WebAppCtrl) execution.getDesktop().getWebApp()).getUiEngine().deactivate(execution);
		System.exit(0);
	}

	/** What a data import of the platform would create. */
	private static List<ItemModel> importData(final String[] args)
	{
		// English is the config's source locale and is not among the targets.
		final LanguageModel english = save(language("en"));
		// Empty entries are dropped, so "de,,fr," gives de and fr; each language is saved before
		// the config refers to it.
		targets = Arrays.stream(args[0].split(",")).filter(iso -> !iso.isEmpty()).map(iso -> save(language(iso)))
				.collect(Collectors.toList());
		final DalverixConfig config = new DalverixConfig();
		config.setProfileName("example");
		config.setSourceLocale(english);
		config.setTargetLanguages(targets);
		final CatalogModel catalog = new CatalogModel();
		catalog.setId("Default");
		final CatalogVersionModel catalogVersion = new CatalogVersionModel();
		catalogVersion.setCatalog(catalog);
		catalogVersion.setVersion("Staged");
		// Links the config to the catalog version under the generated attribute qualifier; the
		// config is saved before the version that refers to it.
		modelService.setAttributeValue(catalogVersion, GeneratedDalverixCoreConstants.Attributes.CatalogVersion.SMARTLINGCONFIGURATION,
				config);
		save(config);
		save(catalogVersion);
		final List<ItemModel> items = new ArrayList<>();
		// Arguments from index 2 to the second-to-last are products; codes start at product1
		// because i starts at 2.
		for (int i = 2; i < args.length - 1; i++)
		{
			// Limit 2 keeps any further "=" in the description: "Chair=a=b" gives name Chair and
			// description "a=b"; with no "=" the description is null.
			final String[] nameAndDescription = args[i].split("=", 2);
			final ProductModel product = new ProductModel();
			product.setCode("product" + (i - 1));
			product.setName(nameAndDescription[0], Locale.ENGLISH);
			product.setDescription(nameAndDescription.length > 1 ? nameAndDescription[1] : null, Locale.ENGLISH);
			product.setCatalogVersion(catalogVersion);
			items.add(save(product));
		}
		final String[] titleAndText = args[args.length - 1].split("=", 2);
		// The page reaches the paragraph only through a slot and a ContentSlotForPageModel, which
		// is saved last, after the page and the slot it joins.
		final ContentPageModel page = new ContentPageModel();
		page.setUid("page1");
		page.setName(titleAndText[0]);
		page.setTitle(titleAndText[0], Locale.ENGLISH);
		page.setCatalogVersion(catalogVersion);
		paragraph = new CMSParagraphComponentModel();
		paragraph.setContent(titleAndText.length > 1 ? titleAndText[1] : null, Locale.ENGLISH);
		paragraph.setCatalogVersion(catalogVersion);
		final ContentSlotModel slot = new ContentSlotModel();
		slot.setCmsComponents(Collections.singletonList(save(paragraph)));
		final ContentSlotForPageModel slotForPage = new ContentSlotForPageModel();
		slotForPage.setPage(page);
		slotForPage.setContentSlot(save(slot));
		// The page is always the last entry, which main relies on to find the last product.
		items.add(save(page));
		save(slotForPage);
		System.out.println("Imported " + names(items) + " with target languages " + args[0]);
		return items;
	}

	/** A ZK execution with a page, as the cockpit's web container makes for a request. */
	private static Execution startExecution(final MockServletContext servletContext)
	{
		// ZK's web manager for this servlet context, with "/zkau" as its update URI.
		final WebManager webManager = new WebManager(servletContext, "/zkau");
		final MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		final MockHttpServletResponse response = new MockHttpServletResponse();
		final Session session = WebManager.getSession(servletContext, request);
		// The session is made current for this thread before the desktop is requested for it.
		SessionsCtrl.setCurrent(session);
		final Desktop desktop = webManager.getDesktop(session, request, response, "/cockpit.zul", true);
		final Execution execution = new ExecutionImpl(servletContext, request, response, desktop, null);
		final WebAppCtrl webApp = (WebAppCtrl) desktop.getWebApp();
		// Binds the execution to this thread, so later event sending in the same thread runs
		// within it.
		webApp.getUiEngine().activate(execution);
		final RequestInfo info = new RequestInfoImpl(execution, null);
		final UiFactory uiFactory = webApp.getUiFactory();
		// The page definition is parsed from an empty "<zk/>" document, so the page starts with no
		// components and the wizards add their windows as roots.
		page = uiFactory.newPage(info, uiFactory.getPageDefinitionDirectly(info, "<zk/>", "zul"), "/cockpit.zul");
		((PageCtrl) page).preInit();
		((PageCtrl) page).init((PageConfig) Proxy.newProxyInstance(PageConfig.class.getClassLoader(), new Class[] { PageConfig.class },
				(proxy, method, methodArgs) -> method.getReturnType() == Collection.class ? Collections.emptyList() : null));
		((ExecutionCtrl) execution).setCurrentPage(page);
		// Before this, the page is pre-initialised, initialised with a proxy PageConfig that
		// answers an empty list for any method returning Collection and null for all others, and
		// set as the execution's current page.
		return execution;
	}

	/** The user clicks a list-view action's button. */
	private static void click(final String action, final ListViewAction.Context actionContext) throws Exception
	{
		((ListViewAction) context.getBean(action)).getEventListener(actionContext).onEvent(new Event(Events.ON_CLICK));
	}

	/** The user fills the wizard's page as its view lets them. */
	private static void fillWizard(final String jobName, final boolean authorize) throws Exception
	{
		// The wizard is the window most recently added to the page.
		final Window window = (Window) page.getLastRoot();
		final Listbox locales = (Listbox) window.getFellow("allLocalesList");
		// Selecting items from code fires no event, so the SelectEvent below hands the wizard's
		// listener every locale as chosen.
		locales.getItems().forEach(item -> item.setSelected(true));
		send(new SelectEvent<>(Events.ON_SELECT, locales, new HashSet<>(locales.getSelectedItems())));
		final Textbox name = (Textbox) window.getFellow("jobName");
		if (jobName != null)
		{
			// Prints the wizard's heading, read from the label that is the first child of the
			// window's first child.
			System.out.println("Wizard " + ((Label) window.getFirstChild().getFirstChild()).getValue() + ", job " + jobName);
			type(name, jobName);
			type((Textbox) window.getFellow("jobDescription"), "Sent from the example");
			type((Textbox) window.getFellow("jobDueDate"), "2030/01/31 05:00 PM");
		}
		final Checkbox check = (Checkbox) window.getFellow("authorize");
		// As with the list, the CheckEvent is what tells the wizard about the new state.
		check.setChecked(authorize);
		send(new CheckEvent(Events.ON_CHECK, check, authorize));
	}

	private static void type(final Textbox textbox, final String value) throws Exception
	{
		// setValue alone fires nothing; the ON_CHANGE event lets the wizard's listener read the
		// value as after a browser edit.
		textbox.setValue(value);
		send(new InputEvent(Events.ON_CHANGE, textbox, value, null));
	}

	/** The user picks a job from the page's job list, which shows the job's submissions. */
	private static void chooseJob(final String jobName) throws Exception
	{
		final Window window = (Window) page.getLastRoot();
		final Listbox jobs = (Listbox) window.getFellow("jobsList");
		System.out.println("Jobs: " + jobs.getItems().stream().map(item -> item.getValue().toString()).collect(Collectors.toList()));
		// get() throws NoSuchElementException when no listed job has this name; with several of
		// that name the first listed wins.
		final Listitem chosen = jobs.getItems().stream().filter(item -> ((Job) item.getValue()).getName().equals(jobName)).findFirst()
				.get();
		jobs.setSelectedItem(chosen);
		send(new SelectEvent<>(Events.ON_SELECT, jobs, Collections.singleton(chosen)));
		System.out.println("Submissions of " + chosen.getValue() + ":");
		// One line per list item in the submissions box, its cells' labels joined with " | ".
		for (final Component row : window.getFellow("submissionsBox").queryAll("listitem"))
		{
			System.out.println("  " + row.getChildren().stream().map(cell -> ((org.zkoss.zul.Listcell) cell).getLabel())
					.collect(Collectors.joining(" | ")));
		}
	}

	/** The user clicks a finish button; prints what the wizard and its message boxes say. */
	private static boolean finish(final String button) throws Exception
	{
		final Window window = (Window) page.getLastRoot();
		// Only the window's direct children are searched, matching the button by its label; get()
		// throws if none matches.
		final Button finish = (Button) window.getChildren().stream().filter(b -> b instanceof Button && button.equals(((Button) b).getLabel()))
				.findFirst().get();
		send(new MouseEvent(Events.ON_CLICK, finish));
		boolean success = false;
		// A copy, because detach changes the page's roots during the loop.
		for (final Component root : new ArrayList<>(page.getRoots()))
		{
			// Only message boxes and the wizard itself are read and detached; any other root stays
			// on the page.
			if (root instanceof MessageboxDlg || root == window)
			{
				for (final Component label : root.queryAll("label"))
				{
					final String text = ((Label) label).getValue();
					// Every message box label is printed, but of the wizard only labels starting
					// with "[".
					if (root != window || text.startsWith("["))
					{
						System.out.println("Shown: " + text);
					}
				}
				// True once any message box is titled Success: an error box followed by a Success
				// box still gives true.
				success |= root instanceof MessageboxDlg && "Success".equals(((Window) root).getTitle());
				// Removing these windows makes the next wizard the page's last root again.
				root.detach();
			}
		}
		return success;
	}

	private static void send(final Event event)
	{
		Events.sendEvent(event);
	}

	/** Waits until the background upload, attach and authorization have completed the job with the item's file. */
	private static Job waitForJob(final DalverixJobService jobService, final ItemModel item, final String jobName) throws Exception
	{
		// Jobs of every state are searched; get() throws when none has the name.
		final Job job = jobService.getJobList(item, Arrays.asList(Job.State.values())).stream()
				.filter(listed -> listed.getName().equals(jobName)).findFirst().get();
		// 600 tries 100 ms apart, about a minute, before giving up.
		for (int i = 0; i < 600; i++)
		{
			final Job loaded = jobService.loadFullJob(item, job);
			final List<SubmissionModel> submissions = modelService.getAttributeValue(item, "submissions");
			// Done when the job is COMPLETED, the item has a submission and its first submission's
			// file is among the job's files; a job completed before this item's file was added
			// keeps the loop going.
			if (loaded.getState() == Job.State.COMPLETED && !submissions.isEmpty() && loaded.getFileUris().contains(submissions.get(0).getFileUri()))
			{
				System.out.println("Job: " + loaded + ", locales " + loaded.getTargetLocaleIds() + ", files " + loaded.getFileUris());
				return loaded;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("Job " + jobName + " was not completed");
	}

	private static void printSubmissions(final ItemModel item)
	{
		// The item's submissions, read by the qualifier "submissions" through the model service.
		final List<SubmissionModel> submissions = modelService.getAttributeValue(item, "submissions");
		for (final SubmissionModel submission : submissions)
		{
			System.out.println("  " + submission.getSubmissionItemName() + " -> " + submission.getTargetLocale() + ": "
					+ submission.getStatus() + " (" + submission.getFileUri() + ")");
		}
	}

	private static void printValues(final ItemModel item)
	{
		// English first, then each target by its ISO code: targets de,fr give en, de, fr.
		final List<Locale> locales = new ArrayList<>(Collections.singletonList(Locale.ENGLISH));
		targets.forEach(language -> locales.add(Locale.forLanguageTag(language.getIsocode())));
		// All four qualifiers are tried on every item, whatever its type.
		for (final String qualifier : Arrays.asList("name", "description", "title", "content"))
		{
			final String values = locales.stream().map(locale -> locale + "=" + modelService.getAttributeValue(item, qualifier, locale))
					.collect(Collectors.joining(", "));
			// Removing each "locale=null" entry leaves an empty string only when every locale is
			// null, so such a qualifier is skipped; "en=Chair, de=null" leaves text and is
			// printed.
			if (!values.replaceAll("\\w+=null(, )?", "").isEmpty())
			{
				System.out.println("  " + item.getItemtype() + " " + qualifier + ": " + values);
			}
		}
	}

	private static BrowserModel browser(final List<ItemModel> selection)
	{
		final BrowserModel browser = new BrowserModel();
		browser.setSelectedItems(selection.stream().map(TypedObject::new).collect(Collectors.toList()));
		return browser;
	}

	private static String names(final List<ItemModel> items)
	{
		// Products are named by their code, other items by their uid.
		return items.stream().map(item -> item.getItemtype() + " " + item.getProperty(item instanceof ProductModel ? "code" : "uid"))
				.collect(Collectors.joining(", "));
	}

	private static LanguageModel language(final String isocode)
	{
		final LanguageModel language = new LanguageModel();
		language.setIsocode(isocode);
		language.setActive(Boolean.TRUE);
		return language;
	}

	/**
	 * Returns its argument so a model can be made and saved in one expression.
	 */
	private static <T> T save(final T model)
	{
		modelService.save(model);
		return model;
	}
}
