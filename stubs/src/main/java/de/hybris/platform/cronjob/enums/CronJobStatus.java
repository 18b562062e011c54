package de.hybris.platform.cronjob.enums;

/** Stand-in for the commerce platform (a host program that no registry serves): the status of a cron job run. */
public enum CronJobStatus {
	RUNNING, FINISHED
}
