package de.hybris.platform.cockpit.session;

import de.hybris.platform.cockpit.events.impl.ItemChangedEvent;
import de.hybris.platform.cockpit.services.SystemService;
import de.hybris.platform.cockpit.session.impl.BaseUICockpitPerspective;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a user's cockpit session, with one perspective and no other views to tell of events. */
public class UISession {
	private static final Logger LOG = LoggerFactory.getLogger(UISession.class);

	private final BaseUICockpitPerspective currentPerspective = new BaseUICockpitPerspective();
	@Resource
	private SystemService systemService;

	public BaseUICockpitPerspective getCurrentPerspective() {
		return currentPerspective;
	}

	public SystemService getSystemService() {
		return systemService;
	}

	public void sendGlobalEvent(final ItemChangedEvent event) {
		LOG.info("Global event: {}", event);
	}
}
