/*
 * Stand-in for the Eclipse CDT API, written for this project from the way the
 * project's code calls it. It is not CDT's code.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** Reading, writing and walking the XML of a .cproject file. */
final class XmlUtil {

	private XmlUtil() {
	}

	static Document parse(byte[] content) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			factory.setExpandEntityReferences(false);
			factory.setXIncludeAware(false);
			try {
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the parser has no such feature; .cproject files carry no DTD anyway
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(null);
			return builder.parse(new ByteArrayInputStream(content));
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the document as UTF-8, indented with tabs, one element a line, the way CDT
	 * lays out .cproject files.
	 */
	static byte[] serialize(Document document) throws IOException {
		Element root = document.getDocumentElement();
		if (root != null) {
			indent(root, 0);
		}
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			try {
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			} catch (IllegalArgumentException e) {
				// not supported by this transformer: nothing external is read here anyway
			}
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Writer out = new OutputStreamWriter(bytes, StandardCharsets.UTF_8);
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
			for (Node node = document.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
					continue;
				}
				StringWriter text = new StringWriter();
				transformer.transform(new DOMSource(node), new StreamResult(text));
				out.write(text.toString());
				out.write("\n");
			}
			out.flush();
			return bytes.toByteArray();
		} catch (TransformerException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Lays out the element's children on lines of their own, one tab deeper. */
	private static void indent(Element element, int depth) {
		boolean hasElements = false;
		boolean hasText = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				hasElements = true;
			} else if (child.getNodeType() == Node.TEXT_NODE && !child.getNodeValue().isBlank()) {
				hasText = true;
			} else if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
				hasText = true;
			}
		}
		if (hasElements && !hasText) {
			List<Node> blanks = new ArrayList<>();
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE) {
					blanks.add(child);
				}
			}
			for (Node blank : blanks) {
				element.removeChild(blank);
			}
			Document document = element.getOwnerDocument();
			String inner = "\n" + "\t".repeat(depth + 1);
			List<Node> children = new ArrayList<>();
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				children.add(child);
			}
			for (Node child : children) {
				element.insertBefore(document.createTextNode(inner), child);
			}
			element.appendChild(document.createTextNode("\n" + "\t".repeat(depth)));
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				indent((Element) child, depth + 1);
			}
		}
	}

	/** The child elements with the tag, in document order. */
	static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		if (parent == null) {
			return result;
		}
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && ((Element) child).getTagName().equals(tag)) {
				result.add((Element) child);
			}
		}
		return result;
	}

	static Element firstChild(Element parent, String tag) {
		List<Element> found = children(parent, tag);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The attribute's value; null when the element has no such attribute. */
	static String attribute(Element element, String name) {
		if (element == null || !element.hasAttribute(name)) {
			return null;
		}
		return element.getAttribute(name);
	}

	/** Puts the new child after the last child with the tag, or first when there is none. */
	static void insertAfterLast(Element parent, Element child, String tag) {
		List<Element> same = children(parent, tag);
		Node before;
		if (same.isEmpty()) {
			before = parent.getFirstChild();
		} else {
			before = same.get(same.size() - 1).getNextSibling();
		}
		parent.insertBefore(child, before);
	}
}
