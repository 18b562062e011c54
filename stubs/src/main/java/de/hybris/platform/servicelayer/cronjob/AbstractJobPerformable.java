package de.hybris.platform.servicelayer.cronjob;

import de.hybris.platform.cronjob.model.CronJobModel;

/** Stand-in for the commerce platform (a host program that no registry serves): the work that the platform's scheduler runs for a cron job. */
public abstract class AbstractJobPerformable<T extends CronJobModel> {
	public abstract PerformResult perform(T cronJob);
}
