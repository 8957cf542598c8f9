/*
 * SAX handler that turns an XML reply into BagObject instances bound to one circuit. A stack of
 * XMLParsable items tracks nesting: each object element pushes a new BagObject, and any other
 * element is offered to the top item, which may return a child to push. Text is gathered per
 * element and given to the top item at the end tag. When the top item returns a negative value it
 * is popped, and popped BagObjects are collected in objects. The text of an error element is
 * stored in error.
 */
package com.oblavan.townplayers.api;

import android.util.Log;

import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.utils.XMLParsable;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Furet3XMLHandler extends DefaultHandler {

	private Circuit circuit;
	/**
	 * Cleared at every start and end tag, so a parent receives only the text that follows its last
	 * child's end tag.
	 */
	private String currentValue = "";
	private ArrayList<XMLParsable> parsedObjects = new ArrayList<XMLParsable>();

	public ArrayList<BagObject> objects = new ArrayList<BagObject>();
	public String error = "";

	public Furet3XMLHandler(Circuit circuit) {
		this.circuit = circuit;
	}

	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		Log.d("Furet3","localName="+localName);
		currentValue="";
		if (localName.equals("object")) {
			BagObject object = new BagObject(circuit);
			object.parseAttributes(attributes);
			object.createInternalID();
			parsedObjects.add(object);
		}
		else {
			// Elements before the first object element, or after every parsable has been popped,
			// are ignored.
			if ((parsedObjects!=null) && (!parsedObjects.isEmpty())) {
				XMLParsable lastParsable = parsedObjects.get(parsedObjects.size()-1);
				XMLParsable newParsable = lastParsable.startElement(uri, localName, qName, attributes);
				if (newParsable != null) {
					parsedObjects.add(newParsable);
				}	
			} 
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		Log.d("Furet3","localName="+localName+" currentValue(length="+currentValue.length()+")="+currentValue);
		if (localName.equals("error"))
			error = currentValue;
		else if ((parsedObjects!=null) && (!parsedObjects.isEmpty())) {
			XMLParsable lastParsable = parsedObjects.get(parsedObjects.size()-1);
			// A negative return means the top item has finished and must leave the stack.
			if (lastParsable.endElement(uri, localName, qName, currentValue) < 0) {
				// The class must match exactly, so a subclass of BagObject would be popped but not
				// collected.
				if (lastParsable.getClass().equals(BagObject.class))
					objects.add((BagObject)lastParsable);
				parsedObjects.remove(parsedObjects.size()-1);
			}
		}
		currentValue = "";
	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// The parser may deliver one text node in several chunks, so each chunk is appended rather
		// than assigned.
		currentValue+=new String(ch, start, length);
	}

}
