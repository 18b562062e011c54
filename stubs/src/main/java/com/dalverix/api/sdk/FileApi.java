package com.dalverix.api.sdk;

import com.dalverix.api.sdk.InMemoryProject.StoredFile;
import com.dalverix.api.sdk.dto.file.UploadFileData;
import com.dalverix.api.sdk.file.response.FileLocaleStatus;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Stand-in for the translation service's client SDK (an outside service that cannot be had), kept in memory: the files of one project. */
public class FileApi {
	private final String projectId;

	public FileApi(final String projectId) {
		this.projectId = projectId;
	}

	/** Stores the XML file under its URI, replacing (and so untranslating) a file already there. Its words are those of its text nodes. */
	public UploadFileData uploadFile(final String fileUri, final String fileName, final String content) throws DalverixApiException {
		int wordCount = 0;
		for (final Text text : textNodes(parse(content), new ArrayList<>())) {
			if (!text.getData().isBlank()) {
				wordCount += text.getData().strip().split("\\s+").length;
			}
		}
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredFile file = new StoredFile();
			file.name = fileName;
			file.content = content;
			file.wordCount = wordCount;
			return new UploadFileData(wordCount, project.files.put(fileUri, file) != null);
		}
	}

	public FileLocaleStatus getStatus(final String fileUri, final String locale) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		synchronized (project) {
			final StoredFile file = project.file(fileUri);
			return new FileLocaleStatus(file.wordCount, file.completedWords.getOrDefault(locale, 0));
		}
	}

	/** The file as pseudo-translated into the locale: every non-blank text node starts with "[locale] ". */
	public String downloadFile(final String fileUri, final String locale) throws DalverixApiException {
		final InMemoryProject project = InMemoryProject.get(projectId);
		final String content;
		synchronized (project) {
			content = project.file(fileUri).content;
		}
		final Document document = parse(content);
		for (final Text text : textNodes(document, new ArrayList<>())) {
			if (!text.getData().isBlank()) {
				text.setData("[" + locale + "] " + text.getData());
			}
		}
		try {
			final StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (final TransformerException e) {
			throw new DalverixApiException("Cannot write file " + fileUri, e);
		}
	}

	private static Document parse(final String content) throws DalverixApiException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(content)));
		} catch (final ParserConfigurationException | SAXException | IOException e) {
			throw new DalverixApiException("Not a well-formed XML file", e);
		}
	}

	private static List<Text> textNodes(final Node node, final List<Text> found) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Text) {
				found.add((Text) child);
			} else {
				textNodes(child, found);
			}
		}
		return found;
	}
}
