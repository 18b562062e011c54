package de.hybris.platform.cockpit.wizards;

/** Stand-in for the commerce platform's cockpit UI (a host program that no registry serves): a message a wizard shows at a field of its page. */
public class Message {
	private final int level;
	private final String text;
	private final String componentId;

	public Message(final int level, final String text, final String componentId) {
		this.level = level;
		this.text = text;
		this.componentId = componentId;
	}

	@Override
	public String toString() {
		return "[" + level + "] " + componentId + ": " + text;
	}
}
