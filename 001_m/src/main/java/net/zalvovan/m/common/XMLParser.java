/*
 * Builds a tree of Element nodes from an XML string with a pull parser. The first start tag
 * becomes the root, and each later start tag becomes a child of the current node. Each text event
 * becomes a childless node whose key is the text itself. End tags move back to the parent through
 * a list used as a stack of ancestors. search finds a node by tag name, and getValue reads the key
 * of a node's first child, which is the tag's text when its content is plain text.
 */
package net.zalvovan.m.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

	public class Element {

		private String key;
		private List<Element> items;

		public Element(String key) {
			this.key = key;
			this.items = new ArrayList<Element>();
		}

		public void addItem(Element item) {
			this.items.add(item);
		}

		/**
		 * Depth-first and pre-order with a case-insensitive match, so this node wins over its
		 * children and earlier children over later ones; null when nothing in the subtree matches.
		 */
		public Element search(String sKey) {
			if (key.equalsIgnoreCase(sKey))
				return this;
			for (Element el : items) {
				Element res = el.search(sKey);
				if (res != null)
					return res;
			}
			return null;
		}

		public String getKey() {
			return key;
		}

		public int getItemSize() {
			return items.size();
		}

		public List<Element> getItemList() {
			return items;
		}

		public String getValue() {
			if (items.size() == 0) {
				return null;
			}
			Element el = items.get(0);
			return el.key;
		}
	}

	public Element parse(String input) throws Exception {

		XmlPullParserFactory factory = null;
		XmlPullParser xpp = null;

		factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		xpp = factory.newPullParser();
		xpp.setInput(new StringReader(input));

		int eventType = xpp.getEventType();

		boolean start = false;
		Element element = null;
		List<Element> parentElement = null;
		Element curElement = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String sTag = xpp.getName();
				if (!start) {
					start = true;
					element = new Element(sTag);
					curElement = element;
					parentElement = new ArrayList<Element>();
				} else {
					Element newEl = new Element(sTag);
					curElement.addItem(newEl);
					parentElement.add(curElement);
					curElement = newEl;
				}
				break;
			case XmlPullParser.END_TAG:
				sTag = xpp.getName();
				// parentElement holds the ancestors of curElement; at the root's end tag it is
				// empty, so curElement stays on the root.
				int size = parentElement.size() - 1;
				if (size >= 0) {
					curElement = parentElement.get(size);
					parentElement.remove(size--);
				}
				break;
			// Text becomes a node under the current tag, whitespace between tags included, which
			// can make it the first child that getValue reads.
			case XmlPullParser.TEXT:
				sTag = xpp.getText();
				Element newEl = new Element(sTag);
				curElement.addItem(newEl);
				break;
			}
			eventType = xpp.next();
		}

		return element;
	}
}
