package com.oblavan.base.network;

import com.oblavan.base.data.Circuit;
import com.oblavan.utils.XMLParsable;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a Circuit from circuit.xml: the root "circuit" element creates the
 * Circuit, and every later event goes to the XMLParsable on top of the stack, which may push a
 * child (riddle, answer, object, linked circuit...).
 *
 * A parser that is not namespace aware reports an empty localName; the qName is passed in its
 * place, since the parsables compare localName with the element names.
 */
public class CircuitXMLHandler extends DefaultHandler {

	/**
	 * Stays null until a root "circuit" element is read, and stays null for a document with any
	 * other root.
	 */
	public Circuit circuit = null;

	private StringBuilder currentValue = new StringBuilder();
	private ArrayList<XMLParsable> parsedObjects = new ArrayList<XMLParsable>();

	private static String name(String localName, String qName) {
		return (localName != null && localName.length() > 0) ? localName : qName;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String elementName = name(localName, qName);
		// Cleared at every start and end tag, so endElement gets only the text since the last tag.
		// A leaf element gets its whole content; a parent gets only what follows its last child.
		currentValue.setLength(0);
		if (parsedObjects.isEmpty()) {
			// Only the root element starts a circuit; anything after it is closed is ignored
			if (circuit == null && elementName.equals("circuit")) {
				circuit = new Circuit();
				circuit.parseAttributes(attributes);
				parsedObjects.add(circuit);
			}
		}
		else {
			XMLParsable lastParsable = parsedObjects.get(parsedObjects.size()-1);
			// The resolved name goes in as localName and qName is passed unchanged.
			XMLParsable newParsable = lastParsable.startElement(uri, elementName, qName, attributes);
			if (newParsable != null) {
				parsedObjects.add(newParsable);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!parsedObjects.isEmpty()) {
			XMLParsable lastParsable = parsedObjects.get(parsedObjects.size()-1);
			// A negative result means the element this parsable handles has closed, so it is
			// popped. Zero or more keeps it on top for further children.
			if (lastParsable.endElement(uri, name(localName, qName), qName, currentValue.toString()) < 0) {
				parsedObjects.remove(parsedObjects.size()-1);
			}
		}
		currentValue.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}

}
