/*
 * Holds a list of circuit IDs and writes it either by default Java serialization or by a hand
 * format: a version int, a count, then one int per ID.
 */
package com.oblavan.base.data;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class ApplicationData implements Serializable{
private static final long serialVersionUID = 1L;
	
	public ArrayList<Integer> circuitIDs;
	
	public ApplicationData()
	{
		super();
		circuitIDs = new ArrayList<Integer>();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}

	/**
	 * Clears the list first, so reading replaces its contents rather than appending to them.
	 */
	public void myReadExternal(ObjectInput in) throws IOException, ClassNotFoundException  {
		int version = in.readInt();
		int size = in.readInt();
		circuitIDs.clear();
		for (int i=0; i<size; i++)
			circuitIDs.add(in.readInt());
	}

	/**
	 * For IDs [4, 7] this writes 0, 2, 4, 7.
	 */
	public void myWriteExternal(ObjectOutput out) throws IOException   {
		int version = 0;
		out.writeInt(version);
		
		int size = circuitIDs.size();
		out.writeInt(size);
		for (int i=0; i<size; i++)
			out.writeInt(circuitIDs.get(i));
	}

}
