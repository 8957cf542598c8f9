/*
 * Holds one player's ids and contact details. They are filled from XML: parseAttributes reads the
 * numeric ids and endElement copies the text of child elements. They are stored in a hand-written
 * binary layout by writeObjectX and readObjectX, which must keep the same field order. Empty
 * strings and -1 mark unset values, and the getters either return null for empty fields or fall
 * back to other fields to build a display name.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.BagObjectController;

public class F3Player implements com.oblavan.utils.XMLParsable, java.io.Serializable {

	 private static final long serialVersionUID = 1L;
	 public int ID;
	 public int userID;
	 public int roleID;
	  public String email;
	  public String name;
	  public String firstname;
	  public String pseudo;
	  public String phone;
	  public Circuit circuit;
	  public BagObjectController controller;
	  public F3Player(Circuit parent)
	  {
	    super();
	    circuit=parent;
	    defaults();
	  }
	  /**
	   * Resets every field to its "unset" value: empty strings, which the getters report as null,
	   * and -1 for the three ids.
	   */
	  private void defaults(){
	    email="";
	    name="";
	    firstname="";
	    pseudo="";
	    phone="";
	    ID=-1;
	    userID=-1;
	    roleID=-1;
	  }
	 
	  /**
	   * Writes version 0, then the five strings, then the three ints. readObjectX reads them back
	   * in exactly this order, so any change here must be mirrored there.
	   */
	  public void writeObjectX(java.io.ObjectOutput out) throws java.io.IOException
	  {
	    // format version
	    out.writeInt(0);
	    out.writeUTF(email);
	    out.writeUTF(name);
	    out.writeUTF(firstname);
	    out.writeUTF(pseudo);
	    out.writeUTF(phone);
	    out.writeInt(ID);
	    out.writeInt(userID);
	    out.writeInt(roleID);
	    
	  }
	  public void readObjectX(java.io.ObjectInput in) throws java.io.IOException
	  {
	    // The version number is read only to move past it, since only version 0 exists.
	    in.readInt();
	    email = in.readUTF();
	    name = in.readUTF();
	    firstname = in.readUTF();
	    pseudo = in.readUTF();
	    phone = in.readUTF();
	    ID = in.readInt();
	    userID = in.readInt();
	    roleID = in.readInt();
	  }
	  /**
	   * Each of the three attributes must be present and numeric; otherwise Integer.parseInt
	   * throws NumberFormatException.
	   */
	  public void parseAttributes(org.xml.sax.Attributes atts){
	    //let report errors in case of too low version here
	    ID=Integer.parseInt(atts.getValue("id"));
	    userID=Integer.parseInt(atts.getValue("user_id"));
	    roleID=Integer.parseInt(atts.getValue("role_id"));
	   }
	  /**
	   * No child element becomes an object of its own, because endElement takes each child's text
	   * directly.
	   */
	  public com.oblavan.utils.XMLParsable startElement(String uri,String localName,String qName,org.xml.sax.Attributes atts)
	  {
	    return null;
	  }
	  /**
	   * Matches the local name without regard to case and stores the element text in the matching
	   * field. It returns -1 only for this element's own closing f3player tag and 0 for everything
	   * else.
	   */
	  public int endElement(String uri,String localName,String qName,String CDATA){
	    if (localName.equalsIgnoreCase("name"))
	    {
	      name=CDATA;
	    }
	    else if (localName.equalsIgnoreCase("email"))
	    {
	      email=CDATA;
	    }
	    else if (localName.equalsIgnoreCase("firstname"))
	    {
	      firstname=CDATA;
	    }
	    else if (localName.equalsIgnoreCase("pseudo"))
	    {
	      pseudo=CDATA;
	    }
	    else if (localName.equalsIgnoreCase("phone"))
	    {
	      phone=CDATA;
	    }
	    // closing tag of this element
	    if (localName.equalsIgnoreCase("f3player"))
	    {
	      return -1;
	    }
	    return 0;
	  }

	  /**
	   * Resetting first means any field that is absent from the stream keeps its unset value
	   * instead of Java's null or 0.
	   */
	  private void readObject(java.io.ObjectInputStream in) throws java.io.NotActiveException,java.io.IOException, java.lang.ClassNotFoundException
	 {
		 defaults();
	         
		 in.defaultReadObject();
	 }
	  /**
	   * The role name comes from the circuit controller's f3Role(); roleID is not consulted here.
	   */
	  public String getRole()
	  {
	    return circuit.controller.f3Role().name;
	  }
	  /**
	   * For example, firstname "Ana" and name "Diaz" give "Ana Diaz", name alone gives "Diaz", and
	   * both empty give null.
	   */
	  public String getName()
	  {
	  	  boolean done=false;
		  String res="";
		  if (firstname!=null && firstname.length()>0)
	      {
	        res+=firstname;
	        done=true;
	      }
	      if (name!=null && name.length()>0)
	      {
	        if (done) { res+=" "; };
	        res+=name;
	        done=true;
	      }
	      if (done) return res;
	      return null;
	  }
	  /**
	   * When firstname is empty, getName can only return the surname or null.
	   */
	  public String getFirstName()
	  {
	    if (firstname!=null && firstname.length()>0)
	    {
	      return firstname;
	    }
	    return getName();
	  }
	  public String getPseudo()
	  {
	    if (pseudo!=null && pseudo.length()>0)
	    {
	      return pseudo;
	    }
	    return null;
	  }
	  public String getPhone()
	  {
	    if (phone!=null && phone.length()>0)
	    {
	      return phone;
	    }
	    return null;
	  }
	  public String getMail()
	  {
	    if (email!=null && email.length()>0)
	    {
	      return email;
	    }
	    return null;
	  }
	  public String getPickName()
	  {
	    if (pseudo!=null && pseudo.length()>0)
	    {
	      return pseudo;
	    }
	    boolean done=false;
	    String res="";
	    if (firstname!=null && firstname.length()>0)
	    {
	      res+=firstname;
	      done=true;
	    }
	    if (name!=null && name.length()>0)
	    {
	      if (done) { res+=" "; };
	      res+=name;
	      done=true;
	    }
	    if (!done)
	    {
			if (pseudo!=null && pseudo.length()>0)
			{
			    if (done) { res+=" "; };
			    res+=pseudo;
			    done=true;
			 }
		}
		if (!done)
		{
	    		if (phone!=null && phone.length()>0)
      		{
	        	if (done) { res+=" "; };
	        	res+=phone;
	        	done=true;
    		}
    		if (!done)
	    	{
	        	if (email!=null && email.length()>0)
	        	{
	        		if (done) { res+=" "; };
	        		res+=email;
	    		}
    		}
	 	}
	    return res;
	  }
	  public String toString(){
	    return "{"+super.toString()+",ID="+ID+",name="+name+",pseudo="+pseudo+"}";
	  }
}
