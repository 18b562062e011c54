package de.hybris.platform.cronjob.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.cronjob.enums.CronJobStatus;

/** Stand-in for the commerce platform (a host program that no registry serves): a cron job run. */
public class CronJobModel extends ItemModel {
	public String getCode() {
		return getProperty("code");
	}

	public void setCode(final String value) {
		setProperty("code", value);
	}

	public CronJobStatus getStatus() {
		return getProperty("status");
	}

	public void setStatus(final CronJobStatus value) {
		setProperty("status", value);
	}
}
