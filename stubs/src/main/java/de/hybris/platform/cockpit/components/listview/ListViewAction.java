package de.hybris.platform.cockpit.components.listview;

import de.hybris.platform.cockpit.model.meta.TypedObject;
import de.hybris.platform.cockpit.session.BrowserModel;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): an action
 * of a list view; the cockpit asks it for the listener of its button in a context.
 */
public interface ListViewAction {
	EventListener<Event> getEventListener(Context context);

	/** Where an action is used: a row's item (null in the toolbar) and the browser it is shown in. */
	class Context {
		private final TypedObject item;
		private final BrowserModel browserModel;

		public Context(final TypedObject item, final BrowserModel browserModel) {
			this.item = item;
			this.browserModel = browserModel;
		}

		public TypedObject getItem() {
			return item;
		}

		public BrowserModel getBrowserModel() {
			return browserModel;
		}
	}
}
