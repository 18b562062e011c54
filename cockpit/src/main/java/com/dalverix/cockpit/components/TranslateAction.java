package com.dalverix.cockpit.components;

import com.dalverix.cockpit.components.listeners.TranslateActionListener;
import com.dalverix.cockpit.utils.TranslateActionType;

import de.hybris.platform.cockpit.components.listview.ListViewAction;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

/**
 * The Translate (UPLOAD) or Download (DOWNLOAD) action of the cockpit's list views: in a row it acts
 * on that row's item, in the toolbar on the browser's selection.
 */
public class TranslateAction implements ListViewAction {

	private final TranslateActionType actionType;

	public TranslateAction(final TranslateActionType actionType) {
		this.actionType = actionType;
	}

	@Override
	public EventListener<Event> getEventListener(final Context context) {
		return new TranslateActionListener(actionType, context, context.getItem() != null);
	}
}
