package com.oblavan.utils;

import org.xml.sax.Attributes;

/**
 * An element of a SAX parse that builds itself: the handler keeps a stack of XMLParsable and hands
 * every event to the one on top (see CircuitXMLHandler, Furet3XMLHandler).
 */
public interface XMLParsable {

	/** Reads the attributes of the element that created this object. */
	public void parseAttributes(Attributes attributes);

	/**
	 * Called for every element opened inside this one. Returns a child to push on the stack, which
	 * then receives the following events, or null to keep them here.
	 */
	public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes);

	/**
	 * Called for every element closed inside this one, and for its own closing tag, with the
	 * element's text. Returns a negative value when this object's own element is closed, so that
	 * it is popped, else 0.
	 */
	public int endElement(String uri, String localName, String qName, String value);

}
