package com.dalverix.api.sdk;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: the error the service answers with. */
public class DalverixApiException extends Exception {
	public DalverixApiException(final String message) {
		super(message);
	}

	public DalverixApiException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
