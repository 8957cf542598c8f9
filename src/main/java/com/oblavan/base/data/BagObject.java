/*
 * Models one game object. It is filled either from XML, taking the attributes of its element, then
 * the text of child elements, plus an optional nested circuit, or from a versioned binary stream.
 * createInternalID registers it in its circuit's lookup maps, so circuit must be set first. Java
 * serialization goes through readObjectX and writeObjectX. The controller's state travels
 * separately through readControllers and writeControllers, which must be paired.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.BagObjectController;
import com.oblavan.utils.XMLParsable;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.xml.sax.Attributes;

public class BagObject implements XMLParsable, Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for the type field; OBJECT_TYPE_CHRONO also flags the circuit's controller in the
	 * full constructor.
	 */
	public static final int OBJECT_TYPE_WIN = 1;
	public static final int OBJECT_TYPE_GOLD = 2;
	public static final int OBJECT_TYPE_IMAGE = 4;
	public static final int OBJECT_TYPE_BLENDING_IMAGE = 5;
	public static final int OBJECT_TYPE_COMPASS = 6;
	public static final int OBJECT_TYPE_MAP = 7;
	public static final int OBJECT_TYPE_UNLOCK = 8;
	public static final int OBJECT_TYPE_FAIL = 9;

	public static final int OBJECT_TYPE_MAP_ANNOTATION = 10;
	public static final int OBJECT_TYPE_ADD_POINTS = 11;
	public static final int OBJECT_TYPE_DIRECTORY = 12;
	public static final int OBJECT_TYPE_JIGSAW_PUZZLE = 13;
	public static final int OBJECT_TYPE_OFFLINE_MAPS = 14;
	public static final int OBJECT_TYPE_LINK_ANSWER = 15;
	public static final int OBJECT_TYPE_DYNAMIC_PUZZLE_PIECE = 16;
	public static final int OBJECT_TYPE_CHRONO = 17;
	public static final int OBJECT_TYPE_SEND_EMAIL = 18;
	public static final int OBJECT_TYPE_SEND_SMS = 19;
	public static final int OBJECT_TYPE_SEND_CALL = 20;
	
	public static final int OBJECT_TYPE_MAP_ANNOTATION_OBJECT = 21;
	public static final int OBJECT_TYPE_REASSEMBLED_IMAGE = 22;
	public static final int OBJECT_TYPE_PANORAMA = 23;
	public static final int OBJECT_TYPE_LINK_RIDDLE = 24;
	public static final int OBJECT_TYPE_TUTORIAL = 25;
	
	public static final int OBJECT_TYPE_LINK_CIRCUIT = 26;
	public static final int OBJECT_TYPE_MENU_OPTION = 27;
	public static final int OBJECT_TYPE_LIST = 28;
	
	public static final int OBJECT_TYPE_ANSWER_HELP = 29;
	public static final int OBJECT_TYPE_GOLD_LIMIT_BRAVO = 31;

	public static final int OBJECT_TYPE_POOL = 32;
	public static final int OBJECT_TYPE_DATA = 33;
	
	
	
	public int ID;
	public long internalID;

	
	public int type;
	public int value;

	public int type2;
	
	
	public int durationMin;

	public int durationMax;

	public int remoteType;
	public int fromF3PlayerId;

	public int remoteDestF3RoleId;

	public int mustBeF3RoleId;
	public int order;

	public int parentID;
	public int referenceID;
	
	public String title;
	public String shortTitle;
	public String icon;
	public String html;
	public String asset;
	public String options;

	public int pointsMin;
	public int pointsMax;
	
	public String objectIds;
	
	public Circuit linkedCircuit;
	
	public int goldMin;
	public int goldMax;
	
	public String mustOwnObjectIds;

	//* Non serializable
	public transient BagObjectController controller;
	/**
	 * Both transient fields are left out of Java serialization: readObject recreates controller
	 * through defaults, but circuit stays null after deserialization until other code sets it.
	 */
	public transient Circuit circuit;

	public BagObject(Circuit currentCircuit) {
		circuit = currentCircuit;
		defaults();
	}

	/**
	 * For a chrono object this dereferences circuit at once, so currentCircuit must not be null
	 * then; the controller made in defaults is replaced by one built after the fields are set.
	 */
	public BagObject(Circuit currentCircuit, int aType, int aValue, String aShortTitle, String aTitle, String aHtml) {
		circuit = currentCircuit;
		defaults();
		type = aType; 
		value = aValue;
		shortTitle = aShortTitle;
		title = aTitle;
		html = aHtml;
		controller = new BagObjectController(this);
		if (type == OBJECT_TYPE_CHRONO)
			circuit.controller.containsChronos = true;
		
	}
	
	/**
	 * Empty strings rather than null matter because writeObjectX passes each to writeUTF, which
	 * throws NullPointerException on null; fromF3PlayerId keeps -2 unless from_player_id is given.
	 */
	private void defaults()
	{
		title = "";
		shortTitle="";
		icon="";
		html="";
		asset="";
		options="";
		
		//// info coming from xml
		type = 0;
		type2 = 0;
		referenceID = 0;
		parentID = 0;
		order = 0;
		value = 0;
		
		durationMin = 0;
		durationMax = 0;
		
		pointsMin = 0;
		pointsMax  = 0;
		
		mustOwnObjectIds = "";
		
		goldMin = 0;
		goldMax = 0;
		
		fromF3PlayerId = -2;
		
		mustBeF3RoleId = 0;
		
		remoteDestF3RoleId = 0;
		
		remoteType = 0;
		
		linkedCircuit = null;
		
		objectIds="";

		controller = new BagObjectController(this);
	}

	
	
	/**
	 * Needs ID set and circuit non-null. The base is computed in long: for ID 2148 int arithmetic
	 * would pass 2147483647, while 2148000000L fits. Collisions probe upward, so a second object
	 * with ID 12 gets 12000001; allObjectsByID, keyed by ID alone, keeps only the last registered.
	 */
	public void createInternalID() {

		long base = ID*1000000L;

		while (circuit.allObjectsByInternalID.containsKey(base)) base++;

		internalID = base; 
		circuit.allObjectsByInternalID.put(internalID, this);
		circuit.allObjectsByID.put(ID, this);
	
	}
	@Override
	public void parseAttributes(Attributes attributes) {
		ID = Integer.parseInt(attributes.getValue("id"));
		type = Integer.parseInt(attributes.getValue("type"));
		referenceID = Integer.parseInt(attributes.getValue("reference_id"));
		parentID = Integer.parseInt(attributes.getValue("parent_id"));
		order = Integer.parseInt(attributes.getValue("order"));
		value = Integer.parseInt(attributes.getValue("value"));
		String tmpValue;
		tmpValue = attributes.getValue("duration_min");
		if (tmpValue != null && tmpValue.length() > 0)
			durationMin  = Integer.parseInt(tmpValue);
		tmpValue = attributes.getValue("duration_max");
		if (tmpValue != null && tmpValue.length() > 0)
			durationMax  = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("points_min");
		if (tmpValue != null && tmpValue.length() > 0)
			pointsMin  = Integer.parseInt(tmpValue);
		tmpValue = attributes.getValue("points_max");
		if (tmpValue != null && tmpValue.length() > 0)
			pointsMax  = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("gold_min");
		if (tmpValue != null && tmpValue.length() > 0)
			goldMin  = Integer.parseInt(tmpValue);
		tmpValue = attributes.getValue("gold_max");
		if (tmpValue != null && tmpValue.length() > 0)
			goldMax  = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("must_own_object_ids");
		if (tmpValue != null && tmpValue.length() > 0)
			mustOwnObjectIds = tmpValue;
		
		tmpValue = attributes.getValue("role_id");
		if (tmpValue != null && tmpValue.length() > 0)
			mustBeF3RoleId = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("dest_role_id");
		if (tmpValue != null && tmpValue.length() > 0)
			remoteDestF3RoleId = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("remote_type");
		if (tmpValue != null && tmpValue.length() > 0)
			remoteType = Integer.parseInt(tmpValue);
		tmpValue = attributes.getValue("from_player_id");
		if (tmpValue != null && tmpValue.length() > 0)
			fromF3PlayerId = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("type2");
		// Like the other attributes, an empty type2 value is skipped.
		if (tmpValue != null && tmpValue.length() > 0)
			type2 = Integer.parseInt(tmpValue);
		
		tmpValue = attributes.getValue("object_ids");
		if (tmpValue != null && tmpValue.length() > 0)
			objectIds = tmpValue;
	}

	@Override
	public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("circuit"))
		{
			linkedCircuit = new Circuit();
			linkedCircuit.parseAttributes(attributes);
			return linkedCircuit;
		}
		return null;
	}

	@Override
	public int endElement(String uri, String localName, String qName, String value) {
		if (localName.equalsIgnoreCase("title"))
		{
			title = value;
		}
		else if (localName.equalsIgnoreCase("short_title"))
		{
			shortTitle = value;
		}
		else if (localName.equalsIgnoreCase("icon"))
		{
			icon = value;
		}
		else if (localName.equalsIgnoreCase("html"))
		{
			html = value;
		}
		else if (localName.equalsIgnoreCase("asset"))
		{
			asset = value;
		}
		else if (localName.equalsIgnoreCase("options"))
		{
			options = value;
		}

		// -1 ends this element's parsing, 0 keeps going
		if (localName.equalsIgnoreCase("object"))
			return -1;

		return 0;
	}


	/**
	 * Fields are read in exactly the order writeObjectX writes them. By version: below 3
	 * internalID is an int, from 1 a flag int precedes an optional circuit, from 2 objectIds
	 * follows, from 4 options. Fields an older version lacks keep prior values, the defaults when
	 * called from readObject.
	 */
	public void readObjectX(ObjectInput oi) throws NotActiveException, IOException, ClassNotFoundException {
		int version = oi.readInt();
		title = oi.readUTF();
		shortTitle = oi.readUTF();
		icon = oi.readUTF();
		html = oi.readUTF();
		asset = oi.readUTF();
		ID = oi.readInt();

		if (version >= 3)
			internalID = oi.readLong();
		else
			internalID = oi.readInt();
		type = oi.readInt();
		type2 = oi.readInt(); //type2
		referenceID = oi.readInt();
		parentID = oi.readInt();
		order = oi.readInt();
		value = oi.readInt();
		durationMin = oi.readInt();
		durationMax = oi.readInt();
		pointsMin = oi.readInt();
		pointsMax = oi.readInt();
		mustOwnObjectIds = oi.readUTF();
		goldMin = oi.readInt();
		goldMax = oi.readInt();
		mustBeF3RoleId = oi.readInt();
		remoteDestF3RoleId = oi.readInt();
		remoteType = oi.readInt();
		fromF3PlayerId = oi.readInt();

		// Reset first so a version 0 stream or a zero flag leaves no stale linked circuit.
		linkedCircuit = null;
		if (version >= 1)
		{
			if (oi.readInt() > 0)
			{
				linkedCircuit = new Circuit();
				linkedCircuit.readObjectX(oi);
			}
		}
		if (version >= 2) {
			objectIds = oi.readUTF();
		}
		if (version >= 4) {
			options = oi.readUTF();
		}

		//controller is not in the serialization
	}

	/**
	 * Always writes the version 4 layout, so readObjectX reads every optional section back.
	 */
	public void writeObjectX(ObjectOutput oo) throws IOException {
		int version = 4;
		oo.writeInt(version);
		oo.writeUTF(title);
		oo.writeUTF(shortTitle);
		oo.writeUTF(icon);
		oo.writeUTF(html);
		oo.writeUTF(asset);
		oo.writeInt(ID);
		oo.writeLong(internalID);
		oo.writeInt(type);
		oo.writeInt(type2);//type2
		oo.writeInt(referenceID);
		oo.writeInt(parentID);
		oo.writeInt(order);
		oo.writeInt(value);
		oo.writeInt(durationMin);
		oo.writeInt(durationMax);
		oo.writeInt(pointsMin);
		oo.writeInt(pointsMax);
		oo.writeUTF(mustOwnObjectIds);
		oo.writeInt(goldMin);
		oo.writeInt(goldMax);
		oo.writeInt(mustBeF3RoleId);
		oo.writeInt(remoteDestF3RoleId);
		oo.writeInt(remoteType);
		oo.writeInt(fromF3PlayerId);

		// The 0 or 1 flag tells readObjectX whether a nested circuit follows.
		if (linkedCircuit == null)
			oo.writeInt(0);
		else
		{
			oo.writeInt(1);
			linkedCircuit.writeObjectX(oo);
		}
		oo.writeUTF(objectIds);
		oo.writeUTF(options);

	}


	/**
	 * Replaces default field serialization with the hand format; defaults runs first because
	 * deserialization does not run this class's constructors.
	 */
	private void readObject(ObjectInputStream in) throws NotActiveException, IOException, ClassNotFoundException {
		defaults();
		readObjectX(in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		writeObjectX(out);
	}

	/**
	 * Reads a version int, then hands the rest to the controller; the stream must come from
	 * writeControllers.
	 */
	public void readControllers(ObjectInput in) throws IOException, ClassNotFoundException  {
		int version = in.readInt();
		controller.readExternal(in);
	}

	public void writeControllers(ObjectOutput out) throws IOException   {
		int version = 0;
		out.writeInt(version);
		controller.writeExternal(out);
	}


	/**
	 * Includes Object.toString, so the class name and hash code identify the instance.
	 */
	@Override
	public String toString()
	{
		return "{"+super.toString() + ",ID="+ ID+",type=" + type+",shortTitle=" + shortTitle +"}";    
	}

}
