/*
 * Each method builds a new FileApi for the config's profile name and makes one call. It wraps a
 * DalverixApiException in a DalverixConnectorException whose message names the file and, where
 * given, the locale. No state is kept between calls.
 */
package com.dalverix.core.connector;

import com.dalverix.api.sdk.DalverixApiException;
import com.dalverix.api.sdk.FileApi;
import com.dalverix.api.sdk.dto.file.UploadFileData;
import com.dalverix.api.sdk.file.response.FileLocaleStatus;
import com.dalverix.core.config.DalverixConfig;
import com.dalverix.core.connector.exceptions.DalverixConnectorException;

import org.apache.log4j.Logger;

/**
 * Uploads files to the translation service, in the project named by the config's profile name,
 * checks their translation status and downloads their translations. Errors of the service are
 * thrown as DalverixConnectorException.
 */
public class DalverixFileConnector {

	private static final Logger LOGGER = Logger.getLogger(DalverixFileConnector.class);

	public UploadFileData upload(final DalverixConfig config, final UploadContent content) throws DalverixConnectorException {
		try {
			// The returned data says whether an existing file at that URI was overwritten; here it
			// is only logged and passed back.
			final UploadFileData data = fileApi(config).uploadFile(content.getFileUri(), content.getFileName(), content.getContent());
			LOGGER.debug("Uploaded " + content.getFileUri() + ": " + data.getWordCount() + " words, overwritten " + data.isOverwritten());
			return data;
		} catch (final DalverixApiException e) {
			// The cause is kept so the service's own error stays in the stack trace.
			throw new DalverixConnectorException("Failed to upload " + content.getFileUri(), e);
		}
	}

	public FileLocaleStatus checkStatus(final DalverixConfig config, final String fileUri, final String locale)
			throws DalverixConnectorException {
		try {
			// The status object is returned as the service gives it; none of its fields are read
			// here.
			return fileApi(config).getStatus(fileUri, locale);
		} catch (final DalverixApiException e) {
			throw new DalverixConnectorException("Failed to check status of " + fileUri + " for " + locale, e);
		}
	}

	/** The file translated into the locale, as XML. */
	public String download(final DalverixConfig config, final String fileUri, final String locale) throws DalverixConnectorException {
		try {
			return fileApi(config).downloadFile(fileUri, locale);
		} catch (final DalverixApiException e) {
			// Same wrapping as upload, with the locale added to the message so the failing
			// translation can be told apart.
			throw new DalverixConnectorException("Failed to download " + fileUri + " for " + locale, e);
		}
	}

	/**
	 * A new client per call and nothing cached, so a changed profile name takes effect on the next
	 * call.
	 */
	private static FileApi fileApi(final DalverixConfig config) {
		return new FileApi(config.getProfileName());
	}
}
