/*
 * Describes a role with a name, an avatar, an id and a needSmartphone flag value. It is filled
 * from XML and saved in a versioned binary layout, which Java serialization also uses through
 * readObject and writeObject.
 */
package com.oblavan.base.data;

import com.oblavan.utils.XMLParsable;

public class F3Role implements com.oblavan.utils.XMLParsable,java.io.Serializable {

	private static final long serialVersionUID = 1L;
	  public String name;
	  public String avatar;
	  public int ID;
	  public int needSmartphone;

	  /**
	   * Transient, so Java serialization leaves it null after a read.
	   */
	  public transient Circuit circuit;

	  private void defaults()
	  {
	      avatar="";
	      name="";
	      ID=-1;
	      needSmartphone=0;
	  }

	  public F3Role(Circuit parent)
	  {
	    super();
	    circuit=parent;
	    defaults();
	  }

	  /**
	   * Both attributes must be present integers, or Integer.parseInt throws
	   * NumberFormatException.
	   */
	  public void parseAttributes(org.xml.sax.Attributes atts){
	    //let report errors in case of too low version here
	    ID=Integer.parseInt(atts.getValue("id"));
	    needSmartphone=Integer.parseInt(atts.getValue("need_smartphone"));
	   }
	  public XMLParsable startElement(String uri,String localName,String qName,org.xml.sax.Attributes atts)
	  {
	    return null;
	  }
	  /**
	   * Copies the avatar or name text into its field and returns -1 on the closing f3role tag.
	   */
	  public int endElement(String uri,String localName,String qName,String CDATA){
	    if (localName.equalsIgnoreCase("avatar"))
	    {
	      avatar=CDATA;
	    }
	    else if (localName.equalsIgnoreCase("name"))
	    {
	      name=CDATA;
	    }
	    // closing tag of this element
	    if (localName.equalsIgnoreCase("f3role"))
	    {
	      return -1;
	    }
	    return 0;
	  }
	  /**
	   * The order must match writeObjectX: version (skipped), avatar, name, ID, needSmartphone.
	   */
	  public void readObjectX(java.io.ObjectInput in) throws java.io.NotActiveException,java.io.IOException, java.lang.ClassNotFoundException{
	    in.readInt();
	    avatar = in.readUTF();
	    name= in.readUTF();
	    ID=in.readInt();
 	    needSmartphone=in.readInt();
	  }
	  public void writeObjectX(java.io.ObjectOutput out) throws java.io.IOException{
	    // format version
	    out.writeInt(0);
		out.writeUTF(avatar);
		out.writeUTF(name);
		out.writeInt(ID);
		out.writeInt(needSmartphone);
	  }
	  /**
	   * Java deserialization goes entirely through the custom layout, after the fields are reset.
	   */
	  private void readObject(java.io.ObjectInputStream in) throws java.io.NotActiveException,java.io.IOException, java.lang.ClassNotFoundException
	 {
		 defaults();
	   readObjectX(in);
	 }
	  /**
	   * No default field data is written, so readObject must read exactly what writeObjectX
	   * produces.
	   */
	  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException{
	      writeObjectX(out);
	  }

	  public String toString(){
	    return "{"+super.toString()+",ID="+ID+",name="+name+"}";
	  }
}
