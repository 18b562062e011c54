package de.hybris.platform.core;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/** Stand-in for the commerce platform (a host program that no registry serves): gives the running application context; declared as a bean in platform-spring.xml. */
public class Registry implements ApplicationContextAware {
	private static final Tenant MASTER_TENANT = new Tenant() {
	};
	private static ApplicationContext applicationContext;

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static Tenant getCurrentTenant() {
		return MASTER_TENANT;
	}

	@Override
	public void setApplicationContext(final ApplicationContext context) {
		applicationContext = context;
	}
}
