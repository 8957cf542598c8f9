/*
 * Holds one riddle of a circuit: its texts, answers, tip objects and reward objects, built either
 * from XML through SAX attributes and callbacks or from a binary stream. During an XML parse,
 * parseAttributes reads the opening tag and startElement creates the lists and hands nested answer
 * and object elements to their own parsers. endElement stores element text and returns -1 when the
 * question element closes. readObjectX and writeObjectX share one field order, and reading also
 * registers every answer and object in the owning circuit's lookup maps. Controller state travels
 * separately through readControllers and writeControllers, which walk the answers in list order.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.utils.XMLParsable;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class CircuitRiddle implements XMLParsable, Serializable {
	private static final long serialVersionUID = 1L;
    
    // Attributes
    public int ID;
    public String title;
    public String htmlQuestion;
    public String htmlAnswer;
    public int compulsory;
    public int possibleRetry;
    public String options; // ie: "no_user_comment=1&mca_columns=3"
    
    /**
     * The three lists stay null until an XML answers, tips or rewards element creates them or
     * readObjectX fills them, so code reading them earlier must allow for null.
     */
    public ArrayList<RiddleAnswer> answers;
    public ArrayList<BagObject> tips;
    public ArrayList<BagObject> rewards;
 	
    // Controller
    public transient CircuitRiddleController controller;
    
    // Computed
    public transient Circuit circuit;

    /**
     * The circuit given here is the one whose shared object maps are filled when objects are later
     * parsed or read.
     */
    public CircuitRiddle(Circuit _circuit) {
        this.circuit = _circuit;
        this.defaults();
    }
    
    /**
     * Also run from readObject, because deserialization does not run this constructor and the
     * transient controller is not restored from the stream, so a fresh controller bound to this
     * riddle is needed either way.
     */
    private void defaults() {
    	this.controller = null;
    	this.compulsory = 0;
    	this.possibleRetry = 0;
    	this.options = "";
    	this.controller = new CircuitRiddleController(this);
	}
    
    /**
     * id and compulsory are required: Integer.parseInt throws NumberFormatException when an
     * attribute is absent (null) or not a number. possible_retry is optional and keeps its default
     * of 0. Clearing tips and rewards restarts the routing of object elements done in
     * startElement.
     */
    public void parseAttributes(Attributes attributes) {
        this.tips = null;
        this.rewards = null;
        this.ID = Integer.parseInt(attributes.getValue("id"));
        this.compulsory = Integer.parseInt(attributes.getValue("compulsory"));
        String possibleRetryStr = attributes.getValue("possible_retry");
        if (possibleRetryStr != null) {
        	this.possibleRetry = Integer.parseInt(possibleRetryStr);
        }
    }
    
    /**
     * The returned child receives the nested elements that follow; returning null keeps this
     * riddle as the handler.
     */
    public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes) {
    	if (localName.equals("answers")) {
    		this.answers = new ArrayList<RiddleAnswer>();
    	}
    	else if (localName.equals("tips")) {
    		this.tips = new ArrayList<BagObject>();
    	}
    	else if (localName.equals("rewards")) {
    		this.rewards = new ArrayList<BagObject>();
    	}
    	else if (localName.equals("object")) {
    		// An object goes to rewards if that list exists, else to tips. Once a rewards element
    		// has been seen, every later object lands in rewards. With neither list present, the
    		// object is parsed and returned but kept in no list.
    		BagObject bagObject =  new BagObject(circuit);
            bagObject.parseAttributes(attributes);
            bagObject.createInternalID();
            if (this.rewards != null) this.rewards.add(bagObject);
            else if (this.tips != null) this.tips.add(bagObject);
        	return bagObject;
        }
    	else if (localName.equals("answer")) {
            // An answer element must come after an answers element, since it is added to the list
            // that element creates.
            RiddleAnswer riddleAnswer =  new RiddleAnswer(this);
            riddleAnswer.parseAttributes(attributes);
            this.answers.add(riddleAnswer);
        	return riddleAnswer;
        }
    	return null; // no new sub-element to parse
    }
    
    public int endElement(String uri, String localName, String qName, String currentString) {
        // Text elements are matched ignoring case, while startElement compares names exactly.
        if (localName.equalsIgnoreCase("title")) this.title = currentString;
    	else if (localName.equalsIgnoreCase("html_question")) this.htmlQuestion = currentString;
    	else if (localName.equalsIgnoreCase("html_answer")) this.htmlAnswer = currentString;
    	else if (localName.equalsIgnoreCase("options")) this.options = currentString;
    	
    	if (localName.equalsIgnoreCase("question")) {
        	return -1; // must come back to parent to close sub-parsing
    	}
    	return 0; // still working on it
    }
    
   	/**
   	 * Fields are read in exactly the order writeObjectX writes them. The circuit must already be
   	 * set, because each answer and object read here is also registered in its maps. Objects are
   	 * indexed both by internalID and by ID.
   	 */
   	public void readObjectX(ObjectInput input) throws NotActiveException, IOException, ClassNotFoundException 
    {
        int version = input.readInt();
        this.ID = input.readInt();
        this.title = input.readUTF();
        this.htmlQuestion = input.readUTF();
        this.htmlAnswer = input.readUTF();
        this.compulsory = input.readInt();
        this.possibleRetry = input.readInt();

        this.answers = new ArrayList<RiddleAnswer>();
        this.tips = new ArrayList<BagObject>();
        this.rewards = new ArrayList<BagObject>();

        // Answers
        int n = input.readInt();
        for (int i = 0; i < n; i++) {
            RiddleAnswer riddleAnswer = new RiddleAnswer(this);
            riddleAnswer.readObjectX(input); 
            this.answers.add(riddleAnswer);
            // Add to master list of all answers
            circuit.allAnswers.put(riddleAnswer.ID, riddleAnswer);
        }
        
        // Tips
        n = input.readInt();
        for (int i = 0; i < n; i++) {
            BagObject bagObject = new BagObject(circuit);
            bagObject.readObjectX(input); 
            // Add to riddle
            this.tips.add(bagObject);
            // Add to master list of all objects
            circuit.allObjectsByInternalID.put(bagObject.internalID, bagObject);
            circuit.allObjectsByID.put(bagObject.ID, bagObject);
        }
        
        // Rewards
        n = input.readInt();
        for (int i = 0; i < n; i++) {
            BagObject bagObject = new BagObject(circuit);
            bagObject.readObjectX(input); 
            // Add to riddle
            this.rewards.add(bagObject);
            // Add to master list of all objects
            circuit.allObjectsByInternalID.put(bagObject.internalID, bagObject);
            circuit.allObjectsByID.put(bagObject.ID, bagObject);
        }
        // A version 0 stream ends after the rewards, so options keeps the value it had before this
        // call.
        if (version >= 1) {
            this.options = input.readUTF();
        }
    }
    
     /**
      * Writes format version 1. title, htmlQuestion, htmlAnswer, options and all three lists must
      * be non-null: writeUTF throws NullPointerException on null, and an XML parse leaves tips or
      * rewards null when their element is missing. writeUTF also fails for a string whose modified
      * UTF-8 form exceeds 65535 bytes.
      */
     public void writeObjectX(ObjectOutput output) throws IOException 
     {
    	 int version = 1;
		 output.writeInt(version);
		 
         output.writeInt(this.ID);
         output.writeUTF(this.title);
         output.writeUTF(this.htmlQuestion);
         output.writeUTF(this.htmlAnswer);
         output.writeInt(this.compulsory);
         output.writeInt(this.possibleRetry);

         // Answers
         output.writeInt(this.answers.size());
         for (RiddleAnswer riddleAnswer : this.answers) {
             riddleAnswer.writeObjectX(output);
         }

         // Tips
         output.writeInt(this.tips.size());
         for (BagObject bagObject : this.tips) {
        	 bagObject.writeObjectX(output);
         }

         // Rewards
         output.writeInt(this.rewards.size());
         for (BagObject bagObject : this.rewards) {
        	 bagObject.writeObjectX(output);
         }
         
         // Written last so that readObjectX can take it only when the version is at least 1.
         output.writeUTF(this.options);
     }

    /**
     * Java serialization hook. circuit is transient, so the stream holds no circuit.
     */
    private void readObject(ObjectInputStream input) throws NotActiveException, IOException, ClassNotFoundException
    {
    	this.defaults();
    	// Read on its own, the riddle keeps its answers and objects in a circuit of its own.
    	this.circuit = new Circuit();
        this.readObjectX(input);
    }

    /**
     * No defaultWriteObject call is made, so the stream holds only the layout of writeObjectX,
     * matching readObject.
     */
    private void writeObject(ObjectOutputStream output) throws IOException {
        this.writeObjectX(output);
    }

    /**
     * The version int is read and ignored. This must run after readObjectX, and the answers must
     * be in the same count and order as when writeControllers ran, since each answer reads its own
     * slice of the stream in turn.
     */
    public void readControllers(ObjectInput input) throws IOException, ClassNotFoundException {
    	// version
    	input.readInt();
    	
        // Controller
        this.controller.readExternal(input);
        
        // Answer controllers
        for (int i = 0, n = this.answers.size(); i < n; i++) {
            RiddleAnswer riddleAnswer = this.answers.get(i);
            riddleAnswer.readControllers(input);
        }
    }

    /**
     * Mirror of readControllers: version, then the riddle controller, then each answer's
     * controllers in list order.
     */
    public void writeControllers(ObjectOutput output) throws IOException {
    	int version = 1;
    	output.writeInt(version);
    	
    	// Controller
        this.controller.writeExternal(output);
        
        // Answer controllers
        for (int i = 0, n = this.answers.size(); i < n; i++) {
            RiddleAnswer riddleAnswer = this.answers.get(i);
            riddleAnswer.writeControllers(output);
        }
    }
    
	@Override
	public String toString() {
		return "{"+super.toString()+",ID="+ID+",title="+title+"}";
	}

	
}
