/*
 * Backs a cockpit wizard page that resolves the Dalverix configuration of each item selected in
 * the wizard through that item's submission adapter. It lists the remote jobs of that
 * configuration and renders the submissions of a chosen job as a ZK listbox. Every public query
 * rebuilds the profile-to-config map from the current selection rather than caching it, then reads
 * its first value. The caller sets selectedJob before invoking afterJobSelection. That method
 * replaces selectedJob with the fully loaded job, stores the job's submissions in submissionsList
 * and swaps a fresh listbox into the submissionsBox component.
 */
package com.dalverix.cockpit.wizards.selectlocale;

import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;
import com.dalverix.core.jobs.Job;
import com.dalverix.core.model.SubmissionModel;
import com.dalverix.core.submission.DalverixJobService;
import com.dalverix.core.submission.SubmissionService;
import com.dalverix.core.submission.adapter.SubmissionAdapter;
import com.dalverix.core.submission.adapter.SubmissionAdapterFactory;

import de.hybris.platform.cockpit.wizards.impl.DefaultPage;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.c2l.LanguageModel;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Resource;

import org.apache.commons.lang3.text.WordUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;

/**
 * Wizard page that lists jobs for the selected items' Dalverix profile and shows the submissions
 * of the chosen job.
 */
public class SelectJobPage extends DefaultPage {

    @Resource
    private SubmissionAdapterFactory adapterFactory;
    @Resource
    private DalverixJobService dalverixJobService;
    @Resource
    private SubmissionService submissionService;
    /**
     * Set from outside through setSelectedJob; afterJobSelection overwrites it with the result of
     * loadFullJob, so after a successful load it holds the full job.
     */
    private Job selectedJob;
    private String jobName;
    private String jobDescription;
    private String jobDueDate;
    /**
     * Holds the submissions of the last successfully loaded job; it keeps its previous value,
     * initially null, when loading fails before the assignment.
     */
    private Collection<SubmissionModel> submissionsList;
    private static final Logger LOG = LoggerFactory.getLogger(SelectJobPage.class);
    private ScheduledExecutorService executorService;

    public SelectJobPage() {
        executorService = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * True when the selected items resolve to more than one profile name; for example, three items
     * with profiles A, A and B give a map with two keys. In that case the single-config methods
     * below read whichever entry the HashMap iterates first.
     */
    public boolean isConflictingConfigurations() {
        if (this.getDalverixConfigsMap().keySet().size() > 1) {
            return true;
        }

        return false;
    }

    /**
     * Like the methods below, this takes the first config of the map; with no selected items,
     * iterator().next() throws NoSuchElementException.
     */
    public String getProfileName() {
        return this.getDalverixConfigsMap().values().iterator().next().getProfileName();
    }

    public List<LanguageModel> getAvailableLocales() {
        return this.getDalverixConfigsMap().values().iterator().next().getTargetLanguages();
    }

    public List<Job> getJobs() {
        try {
            DalverixConfig dalverixConfig = this.getDalverixConfigsMap().values().iterator().next();
            // Jobs in any state other than these three are not requested.
            List<Job.State> acceptableStates = Arrays.asList(Job.State.AWAITING_AUTHORIZATION, Job.State.IN_PROGRESS, Job.State.COMPLETED);
            return dalverixJobService.getJobList(dalverixConfig, acceptableStates);
        } catch (DalverixConnectorException e) {
            LOG.error(e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    public void afterJobSelection() {
        // Resolved outside the try block, so with an empty selection the exception from next()
        // passes the catch below.
        DalverixConfig dalverixConfig = this.getDalverixConfigsMap().values().iterator().next();
        try {
            // With no job chosen the method does nothing, leaving the current listbox and
            // submissionsList as they are.
            if (selectedJob != null) {
                selectedJob = dalverixJobService.loadFullJob(dalverixConfig, selectedJob);
                // Submissions are looked up for the first selected item only, against the full job
                // just loaded.
                submissionsList = submissionService.getSubmissionsForJob(selectedJob, ItemsUtil.getSelectedItems(wizard).get(0));
                Component pageComponent = getPageComponent();
                // getFellow searches the ID space of the page component's parent, so the
                // submissionsBox component must be reachable there.
                Component submissionsBox = pageComponent.getParent().getFellow("submissionsBox");
                Listbox listbox = generateListboxHead();
                for (SubmissionModel submissionModel : submissionsList) {
                    addSubmissionToListBox(listbox, submissionModel);
                }
                // The listbox replaces the earlier one only after every row is built, so a failure
                // above leaves submissionsBox unchanged.
                submissionsBox.getChildren().clear();
                submissionsBox.appendChild(listbox);
            }
        } catch (DalverixConnectorException | ParseException e) {
            // Errors are only logged; if loadFullJob succeeded and a later step threw, selectedJob
            // already holds the full job while submissionsList and the displayed box keep their
            // earlier values.
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * Builds an empty listbox with five headers whose widths add up to 100% (20+35+20+10+15);
     * their order must match the cell order in addSubmissionToListBox.
     */
    private Listbox generateListboxHead() {
        Listbox listbox = new Listbox();
        Listhead listhead = new Listhead();

        Listheader listheaderPK = new Listheader();
        listheaderPK.setLabel("Item PK:");
        listheaderPK.setWidth("20%");
        listhead.appendChild(listheaderPK);

        Listheader listheaderName = new Listheader();
        listheaderName.setLabel("Item Name:");
        listheaderName.setWidth("35%");
        listhead.appendChild(listheaderName);

        Listheader listheaderCatalog = new Listheader();
        listheaderCatalog.setLabel("Catalog:");
        listheaderCatalog.setWidth("20%");
        listhead.appendChild(listheaderCatalog);

        Listheader listheaderLocale = new Listheader();
        listheaderLocale.setLabel("Locale:");
        listheaderLocale.setWidth("10%");
        listhead.appendChild(listheaderLocale);

        Listheader listheaderStatus = new Listheader();
        listheaderStatus.setLabel("Status:");
        listheaderStatus.setWidth("15%");
        listhead.appendChild(listheaderStatus);

        listbox.appendChild(listhead);

        return listbox;
    }

    /**
     * Appends one row per submission in the header order PK, name, catalog version, locale,
     * status; each cell keeps the raw value and shows a string label.
     */
    private void addSubmissionToListBox(Listbox listbox, SubmissionModel submissionModel) {

        Listitem listitem = new Listitem();

        Listcell listcellPK = new Listcell();
        listcellPK.setValue(submissionModel.getPk());
        // A submission without a PK makes toString throw NullPointerException here.
        listcellPK.setLabel(submissionModel.getPk().toString());
        listitem.appendChild(listcellPK);

        Listcell listcellName = new Listcell();
        listcellName.setValue(submissionModel.getSubmissionItemName());
        listcellName.setLabel(submissionModel.getSubmissionItemName());
        listitem.appendChild(listcellName);

        Listcell listcellCatalog = new Listcell();
        listcellCatalog.setValue(submissionModel.getSubmissionItemCatalogVersion());
        listcellCatalog.setLabel(submissionModel.getSubmissionItemCatalogVersion());
        listitem.appendChild(listcellCatalog);

        Listcell listcellLocale = new Listcell();
        listcellLocale.setValue(submissionModel.getTargetLocale());
        listcellLocale.setLabel(submissionModel.getTargetLocale());
        listitem.appendChild(listcellLocale);

        Listcell listcellStatus = new Listcell();
        listcellStatus.setValue(submissionModel.getStatus());
        // The status code is made readable by replacing underscores with spaces and capitalizing
        // each word, so a code such as IN_PROGRESS becomes "IN PROGRESS" and then "In Progress".
        listcellStatus.setLabel(WordUtils.capitalizeFully(submissionModel.getStatus().getCode().replace("_", " ")));
        listitem.appendChild(listcellStatus);

        listbox.appendChild(listitem);
    }

    /**
     * Keys configs by profile name, so items sharing a profile collapse into one entry and a later
     * item's config replaces an earlier one with the same name; an empty selection yields an empty
     * map.
     */
    private Map<String, DalverixConfig> getDalverixConfigsMap() {

        Map<String, DalverixConfig> configMap = new HashMap<>();
        for (ItemModel itemModel : ItemsUtil.getSelectedItems(wizard)) {
            DalverixConfig dalverixConfigForItem = this.getDalverixConfigForItem(itemModel);
            configMap.put(dalverixConfigForItem.getProfileName(), dalverixConfigForItem);
        }
        return configMap;
    }

    /**
     * The factory picks an adapter for the item, and that adapter supplies the config applying to
     * it.
     */
    private DalverixConfig getDalverixConfigForItem(ItemModel itemModel) {
        SubmissionAdapter adapter = adapterFactory.getAdapterFor(itemModel);
        return adapter.getApplicableConfig();
    }

    public Job getSelectedJob() {
        return selectedJob;
    }

    public void setSelectedJob(Job selectedJob) {
        this.selectedJob = selectedJob;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getJobDueDate() {
        return jobDueDate;
    }

    public void setJobDueDate(String jobDueDate) {
        this.jobDueDate = jobDueDate;
    }

    public SubmissionService getSubmissionService() {
        return submissionService;
    }

    public void setSubmissionService(SubmissionService submissionService) {
        this.submissionService = submissionService;
    }

    public Collection<SubmissionModel> getSubmissionsList() {
        return submissionsList;
    }

    public void setSubmissionsList(Collection<SubmissionModel> submissionsList) {
        this.submissionsList = submissionsList;
    }
}
