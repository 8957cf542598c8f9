/*
 * Declares serialization hooks that read and write an object's state, with a Circuit passed
 * alongside the stream.
 */
package com.oblavan.utils;

import com.oblavan.base.data.Circuit;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public interface CircuitExternalizable {

	public void readExternal(ObjectInput in, Circuit circuit) throws IOException, ClassNotFoundException; 	
	public void writeExternal(ObjectOutput out, Circuit circuit) throws IOException;

}
