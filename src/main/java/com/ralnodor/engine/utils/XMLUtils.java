/*
 * Walks one level of a DOM element's children, filtering by node type, tag name and, optionally,
 * an attribute value. The list, array and single-element lookups all go through one private scan
 * and share its rules: document order, exact case-sensitive tag match, and an empty result for a
 * null parent.
 */
package com.ralnodor.engine.utils;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers. Every lookup looks at the direct children of the given element only; a null parent
 * finds nothing.
 */
public class XMLUtils {

	/**
	 * The first child element with this tag, or null.
	 */
	public static Element getChild(Element parent, String tag) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Compares getNodeName, which includes any namespace prefix, so "x:view" does not
			// match "view".
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
				return (Element) n;
		}
		return null;
	}

	/**
	 * The text and CDATA children of the node joined as they are, or "" for null.
	 */
	public static String getNodeText(Node node) {
		StringBuilder text = new StringBuilder();
		if (node != null) {
			for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
				// Skips comments and child elements, so text inside nested elements is left out;
				// whitespace is kept as it is.
				if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
					text.append(n.getNodeValue());
			}
		}
		return text.toString();
	}

	/**
	 * All child elements with this tag, in document order; never null.
	 */
	public static ArrayList<Element> getChildElements(Element parent, String tag) {
		return getChildElements(parent, tag, null, null);
	}

	/**
	 * The first child element with this tag whose attribute has this value, or null.
	 */
	public static Element getChildWithAttribute(Element parent, String tag, String attr, String value) {
		ArrayList<Element> list = getChildElements(parent, tag, attr, value);
		// Scans all children even though only the first match is used.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The child elements with this tag whose attribute has this value; the array holds no nulls.
	 */
	public static Element[] getChildrenWithAttribute(Element parent, String tag, String attr, String value) {
		ArrayList<Element> list = getChildElements(parent, tag, attr, value);
		return list.toArray(new Element[list.size()]);
	}

	/**
	 * The child elements with this tag; the array holds no nulls.
	 */
	public static Element[] getChildren(Element parent, String tag) {
		ArrayList<Element> list = getChildElements(parent, tag, null, null);
		return list.toArray(new Element[list.size()]);
	}

	/**
	 * A null attr turns the attribute filter off.
	 */
	private static ArrayList<Element> getChildElements(Element parent, String tag, String attr, String value) {
		ArrayList<Element> list = new ArrayList<Element>();
		if (parent == null)
			return list;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag)
					&& (attr == null || ((Element) n).getAttribute(attr).equals(value)))
				list.add((Element) n);
		}
		return list;
	}
}
