package de.hybris.platform.core;

import java.util.concurrent.ThreadFactory;

/** Stand-in for the commerce platform (a host program that no registry serves): makes threads that run under a tenant (there is only one here). */
public class TenantAwareThreadFactory implements ThreadFactory {
	private final Tenant tenant;

	public TenantAwareThreadFactory(final Tenant tenant) {
		this.tenant = tenant;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		return new Thread(runnable, "tenant-" + tenant.hashCode());
	}
}
