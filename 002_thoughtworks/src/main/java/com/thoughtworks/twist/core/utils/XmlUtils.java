/*
 * Creates empty DOM documents and serializes a document's root element to a string, turning every
 * checked failure into a RuntimeException.
 */
package com.thoughtworks.twist.core.utils;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlUtils {
	public static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e); 
		}
	}

	/**
	 * outputProperties are read as name and value pairs, for example indent followed by yes; an
	 * odd count fails on the missing value, and that failure surfaces wrapped in a
	 * RuntimeException. Only the root element's subtree is serialized, so nodes beside the root
	 * are left out.
	 */
	public static String asString(Document document, String... outputProperties) {
		StringWriter resultWriter = new StringWriter();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			for (int i = 0; i < outputProperties.length; i += 2)
				transformer.setOutputProperty(outputProperties[i], outputProperties[i + 1]);

			transformer.transform(new DOMSource(document.getDocumentElement()), new StreamResult(resultWriter));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		StringBuffer buffer = resultWriter.getBuffer();
		
		return buffer.toString(); 
	}
}
