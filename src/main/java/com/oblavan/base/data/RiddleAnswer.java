/*
 * Describes one answer to a riddle: its type code, attempt limit, points reward, texts, correct
 * answers and choices. XML parsing fills it through parseAttributes and endElement, and
 * parseAttributes also registers the answer in its circuit's allAnswers by ID. readObjectX and
 * writeObjectX keep a versioned binary layout that Java serialization reuses. The controller's
 * state is saved separately by readControllers and writeControllers. canShowDynPuzzlePieces reads
 * the JSON held in the first correct answer to decide whether any puzzle piece can be shown.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.SerializeTools;
import com.oblavan.utils.XMLParsable;

import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiddleAnswer implements XMLParsable, Serializable {
    /**
     * Possible values of the type field, as read from the "type" attribute or the stream.
     */
    public static final int ANSWER_TYPE_TEXT_ENTRY = 1;
    public static final int ANSWER_TYPE_GPS_POSITION = 2;
    public static final int ANSWER_TYPE_CHOICES = 3;
    public static final int ANSWER_TYPE_MATHEMATICS = 4;
    public static final int ANSWER_TYPE_NEXT = 5;
    public static final int ANSWER_TYPE_GPS_COMPASS = 6;
    public static final int ANSWER_TYPE_BUY = 7;
    public static final int ANSWER_TYPE_WEB = 8;
    public static final int ANSWER_TYPE_CLICK_IMAGE = 9;
    public static final int ANSWER_TYPE_CLICK_IMAGE_ZONE = 10;
    public static final int ANSWER_TYPE_PUZZLE = 11;
    public static final int ANSWER_TYPE_SIMPLE_CLUE = 12;
    public static final int ANSWER_TYPE_AR_CHECK = 13;
    public static final int ANSWER_TYPE_PUZZLE_DYNAMIC = 14;
    public static final int ANSWER_TYPE_PARAMETER = 15;
    public static final int ANSWER_TYPE_GPS_UNLOCK = 16;
    public static final int ANSWER_TYPE_ADVANCED_RA = 17;
    public static final int ANSWER_TYPE_NOTE = 18;
    public static final int ANSWER_TYPE_FREE_TEXT = 19;
    public static final int ANSWER_TYPE_EVAL_VALIDATION = 20;
    public static final int ANSWER_TYPE_RADIO = 21;
    public static final int ANSWER_TYPE_CLICK_IMAGE_JSON = 22;
    public static final int ANSWER_TYPE_MEMORY_GAME = 23;
    public static final int ANSWER_TYPE_COLOURIING_GAME = 24;
    public static final int ANSWER_TYPE_EMBEDDED_QCM = 25;
    public static final int ANSWER_TYPE_FREE_ANSWER = 26;
    public static final int ANSWER_TYPE_CHAIN_ANSWERS = 27;
    public static final int ANSWER_TYPE_SCRATCH_GAME = 28;
    public static final int ANSWER_TYPE_DOT_LINKING_GAME = 29;
    public static final int ANSWER_TYPE_SIMPLE_AR_3D = 30;
    private static final long serialVersionUID = 1L;
    public int ID;
    public String title;
    public String options;
    public String description;
    public int maxAttempts;
    public ArrayList<String> correctAnswers;
    public ArrayList<String> choices;
    public int pointsReward;
    public int type;
    /**
     * Both links are transient. circuitRiddle stays null after Java deserialization, while
     * controller is rebuilt by defaults().
     */
    public transient CircuitRiddle circuitRiddle;
    public transient RiddleAnswerController controller;
    /**
     * Runs from both the constructor and readObject, so every instance gets empty lists and a
     * controller bound to itself.
     */
    private void defaults() {
        options="";
        title="";
        description="";
        correctAnswers=new ArrayList<String>();
        choices=new ArrayList<String>();
        controller=new RiddleAnswerController(this);
    }
    public RiddleAnswer(CircuitRiddle parent) {
        super();
        circuitRiddle=parent;
        defaults();
    }
    public XMLParsable startElement(String uri,String localName,String qName,org.xml.sax.Attributes atts) {
        return null;
    }
    /**
     * All four attributes must be present integers. The registration step reads
     * circuitRiddle.circuit, so the parent riddle and its circuit must already be set.
     */
    public void parseAttributes(org.xml.sax.Attributes atts) {
        //let report errors in case of too low version here
        ID=Integer.parseInt(atts.getValue("id"));
        type=Integer.parseInt(atts.getValue("type"));
        maxAttempts=Integer.parseInt(atts.getValue("max_attempts"));
        pointsReward=Integer.parseInt(atts.getValue("points_reward"));

        circuitRiddle.circuit.allAnswers.put(ID, this);
    }
    /**
     * Each correct_answer and choice element is appended, so repeated elements collect in document
     * order, while the other names overwrite their field.
     */
    public int endElement(String uri,String localName,String qName,String CDATA) {
        if (localName.equalsIgnoreCase("title")) {
            title=CDATA;
        } else if (localName.equalsIgnoreCase("correct_answer")) {
            correctAnswers.add(CDATA);
        } else if (localName.equalsIgnoreCase("choice")) {
            choices.add(CDATA);
        } else if (localName.equalsIgnoreCase("description")) {
            description=CDATA;
        } else if (localName.equalsIgnoreCase("options")) {
            options=CDATA;
        }
        // closing tag of this element
        if (localName.equalsIgnoreCase("answer")) {
            return -1;
        }

        return 0;
    }
    public void readObjectX(ObjectInput in) throws java.io.NotActiveException,java.io.IOException, java.lang.ClassNotFoundException {


        // The version picks the layout. Version 2 or higher stores the lists through
        // SerializeTools, while earlier versions stored them as Java objects. options exists only
        // from version 1, so a version 0 stream leaves it at the value from defaults().
        int version = in.readInt();
        title=in.readUTF();
        description=in.readUTF();
        type=in.readInt();
        maxAttempts=in.readInt();
        pointsReward=in.readInt();
        ID=in.readInt();
        if (version>=2)
        {
            correctAnswers=SerializeTools.readArrayListString(in);
            choices=SerializeTools.readArrayListString(in);
        }
        else
        {
            // readObject returns Object, so the cast relies on older streams having stored
            // ArrayLists of String.
            correctAnswers=(ArrayList<String>)in.readObject();
            choices=(ArrayList<String>)in.readObject();
        }
        if (version >= 1)
        {
            options = in.readUTF();
        }

    }
    /**
     * This always writes version 2, which means its own output is read back through the
     * SerializeTools branch; the field order must match readObjectX.
     */
    public void writeObjectX(java.io.ObjectOutput out) throws java.io.IOException {
        // format version
        out.writeInt(2);
        out.writeUTF(title);
        out.writeUTF(description);
        out.writeInt(type);
        out.writeInt(maxAttempts);
        out.writeInt(pointsReward);
        out.writeInt(ID);
        SerializeTools.writeArrayListString(correctAnswers,out);
        SerializeTools.writeArrayListString(choices,out);
        out.writeUTF(options);
    }

    /**
     * Java deserialization first rebuilds the lists and controller, then reads the custom layout.
     */
    private void readObject(ObjectInputStream in) throws java.io.NotActiveException,java.io.IOException, java.lang.ClassNotFoundException
    {
        defaults();
        readObjectX(in);
    }
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        writeObjectX(out);
    }
    /**
     * Skips the version number written by writeControllers and lets the controller read its own
     * state; the two methods must stay paired.
     */
    public void readControllers(ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException {
        in.readInt();
        controller.readExternal(in);
    }
    public void writeControllers(java.io.ObjectOutput out) throws java.io.IOException {
        out.writeInt(0);
        controller.writeExternal(out);
    }
    /**
     * Only dynamic puzzles (type 14) can return true. It walks the "pieces" array in the first
     * correct answer and returns true at the first piece whose object_id is "-1" or names an
     * object the circuit controller finds. For example, with pieces "7" (not found) then "-1", the
     * second piece gives true. Any exception, such as no correct answers, bad JSON, a missing key
     * or a non-numeric id, ends the check with false.
     */
    public boolean canShowDynPuzzlePieces()
    {
        if (type==RiddleAnswer.ANSWER_TYPE_PUZZLE_DYNAMIC)
        {
            try{
                String jsonAnswer=correctAnswers.get(0);
                JSONObject jsObj = new JSONObject(jsonAnswer);
                JSONArray jsArray=jsObj.getJSONArray("pieces");
                for (int i=0;i<jsArray.length();i++)
                {
                    JSONObject obj=jsArray.getJSONObject(i);
                    String objectId=obj.getString("object_id");
                    // An id of "-1" is accepted without any object lookup.
                    if (objectId.equals("-1"))
                    {
                        return true;
                    }
                    else
                    {
                        BagObject obj2=circuitRiddle.circuit.controller.getObjectWithId(Integer.parseInt(objectId));
                        if (obj2!=null)
                        {
                            return true;
                        }
                    }
                }
            }
            catch (Exception e){}
        }
        return false;
    }

    public String toString() {
        return "{"+super.toString()+",ID="+ID+",title="+title+"}";
    }

}
