package com.oblavan.furetutils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Hand-written stream helpers: a list of strings is its size, then each string in modified UTF-8
 * preceded by a flag (a null list is written as an empty one; a null element as the flag false alone).
 */
public class SerializeTools {

	public static ArrayList<String> readArrayListString(ObjectInput in) throws IOException {
		int n = in.readInt();
		// A negative count reads as an empty list; max(n, 0) keeps the ArrayList constructor from
		// throwing on it.
		ArrayList<String> list = new ArrayList<String>(Math.max(n, 0));
		for (int i = 0; i < n; i++) {
			list.add(in.readBoolean() ? in.readUTF() : null);
		}
		return list;
	}

	public static void writeArrayListString(ArrayList<String> list, ObjectOutput out) throws IOException {
		// Read back, a null list is an empty one; the two cannot be told apart.
		if (list == null) {
			out.writeInt(0);
			return;
		}
		out.writeInt(list.size());
		for (String s : list) {
			out.writeBoolean(s != null);
			if (s != null) out.writeUTF(s);
		}
	}
}
