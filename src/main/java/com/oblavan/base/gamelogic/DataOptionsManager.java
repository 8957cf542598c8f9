/*
 * Turns one options string into typed settings for a circuit. Misc.getVariables parses the string
 * once, on first use, into a map from each variable name to its list of values.
 * getFirstOptionsVariable reads the first value, and getBoolean and getString add defaults on top
 * of it. Role filters, profile filters and flags are cached in fields where null means not yet
 * computed. isAvailableForCurrentPlayer combines both filters to decide whether a circuit is
 * offered.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.F3Role;
import com.oblavan.base.lifework.JDPLifeworkManager;
import com.oblavan.utils.Misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class DataOptionsManager
{
  /**
   * When this is empty, getFirstOptionsVariable, both filters, getBoolean and getString return
   * null, empty lists or their defaults without parsing.
   */
  String options = "";
  protected HashMap<String, ArrayList<String>> _optionsVariables = null;  /* cache for storing options variables */
  ArrayList<Integer> _filterF3Roles = null;
  /**
   * One inner list per AND-separated group of LW_PROFILE_IDS, holding that group's OR-separated
   * IDs.
   */
  ArrayList<ArrayList<Integer>> _filterProfiles = null;
  
  Boolean _fullscreen = null;
  Boolean _zoomable = null;
  Boolean _formCompulsory = null;
  Boolean _autoLaunchFirstAnswer = null;

  public DataOptionsManager(String value) {
	  options = value;
  }
  
  /********************************************************************************
   *************************** Options variables ************************************
   ********************************************************************************/
  
  public HashMap<String, ArrayList<String>> getOptionsVariables()
  {
    if (_optionsVariables == null)
    {
      _optionsVariables = Misc.getVariables(options);
    }
    return _optionsVariables;
  }

  public ArrayList<String> getOptionsVariable(String variable)
  {
    HashMap<String, ArrayList<String>> variables = getOptionsVariables();
    // A missing name returns null rather than an empty list.
    if (variables.containsKey(variable))
    {
      return variables.get(variable);
    }
    /* null is returned */
    return null;
  }

  public String getFirstOptionsVariable(String variable)
  {
    if (options.length() == 0)
      return null;
    HashMap<String, ArrayList<String>> variables = getOptionsVariables();
    if (variables.containsKey(variable))
    {
      ArrayList<String> values = variables.get(variable);
      // Only the first value is returned; later values for the same name are ignored here.
      return values.get(0);
    }
    /* null is returned */
    return null;
  }

  public ArrayList<Integer> getFilterF3Roles()
  {
    if (_filterF3Roles == null)
    {
      // Created and cached before the empty-options check, so empty options yield a cached empty
      // list.
      _filterF3Roles = new ArrayList<Integer>();
      if (options.length() == 0)
        return _filterF3Roles;
      String ids = getFirstOptionsVariable("F3ROLE_IDS");
      if (ids !=null && ids.length()>0) {
	      // Pipe-separated IDs: " 4 | 7 |x|" gives [4, 7]. Blank entries are skipped, and a
	      // non-integer entry is dropped by the empty catch while the others are kept.
	      String[] elements = ids.split("\\|");
	      for(String element : elements)
	      {
	        try
	        {
	        	element = element.trim();
	        	if (element.length()>0) {
	        		int id = Integer.parseInt(element);
	        		_filterF3Roles.add(id);
	        	}
	        }
	        catch (NumberFormatException e)
	        {
	        }
	      }
      }
    }
    return _filterF3Roles;
  }

  public ArrayList<ArrayList<Integer>> getFilterProfiles()
  {
    if (_filterProfiles == null)
    {
      _filterProfiles = new ArrayList<ArrayList<Integer>>();
      if (options.length() == 0)
        return _filterProfiles;
      String ids = getFirstOptionsVariable("LW_PROFILE_IDS");
      if (ids !=null && ids.length()>0) {
	      // Example: "(1 OR 2) AND (3)" splits into "(1 OR 2)" and "(3)" and yields [[1, 2], [3]].
	      String[] elements_and = ids.split(" AND ");
	      for(String element_and : elements_and)
	      {
	        try
	        {
	        	// A group lacking either parenthesis makes substring throw
	        	// StringIndexOutOfBoundsException, and that group is dropped.
	        	String element = element_and.substring(element_and.indexOf("(")+1, element_and.indexOf(")"));
	        	String[] elements_or = element.split(" OR ");
	        	ArrayList<Integer> a_orable = new ArrayList<Integer>();
	        	for(String element_or : elements_or) {
		        	// parseInt does not trim, so an ID like " 1" in "( 1 OR 2)" throws and drops
		        	// its whole group, not just that ID.
		        	int id = Integer.parseInt(element_or);
		        	a_orable.add(Integer.valueOf(id));
	        	}
        		// A group is added only after all its IDs parse, so no partial group is kept.
        		_filterProfiles.add(a_orable);
	        }
	        catch (NumberFormatException e)
	        {
	        }
	        catch (StringIndexOutOfBoundsException e)
	        {
	        }
	      }
      }
    }
    return _filterProfiles;
  }

  public boolean isAvailableForCurrentPlayer(Circuit circuit)
  {
    // The profile filter applies only to circuits that are not Furet3, and the player must satisfy
    // it through matchesAndOrProfilesArray.
    ArrayList<ArrayList<Integer>> profiles = getFilterProfiles();
    if (profiles.size() > 0) {
    	if (!circuit.controller.isFuret3()) {
	    	JDPLifeworkManager manager = JDPLifeworkManager.getInstance();
	    	if (!manager.matchesAndOrProfilesArray(profiles)) {
	    		return false;
	    	}
    	}
    }
    ArrayList<Integer> f3roles = getFilterF3Roles();
    if (f3roles != null && f3roles.size() > 0) {
    	// The role filter applies only to Furet3 circuits. One with no F3 role passes, and one
    	// whose role ID is not listed is rejected.
    	if (circuit.controller.isFuret3()) {
    		F3Role role = circuit.controller.f3Role();
    		if (role != null) {
    			if (!f3roles.contains(role.ID)) {
    				return false;
    			}
    		}
    	}
    }

    return true;
  }

  public boolean cantShowPageMap(Circuit circuit) {
      // The circuit's own value 1 sets the default, and an option value of "1" or "0" overrides
      // it.
      boolean cantShowPageMap = (circuit.cantShowPageMap == 1);
      return getBoolean("CANT_SHOW_PAGE_MAP", cantShowPageMap);
  }
  protected boolean getBoolean(String name, boolean defaultValue) {
	  boolean result = defaultValue;
	  if (options.length() != 0)
	  {
	    String valueString = getFirstOptionsVariable(name);
	    if (valueString != null && valueString.length() > 0) {
	    	// Only the exact strings "1" and "0" are recognised; any other value, such as "true",
	    	// keeps the default.
	    	if (valueString.equals("1")) {
	    		result = true;
	    	} else if (valueString.equals("0")) {
	    		result = false;
	    	}
	    }
	  }     
	  return result;
  }
  protected String getString(String name, String defaultValue) {
	  String result = defaultValue;
	  if (options.length() != 0)
	  {
	    String valueString = getFirstOptionsVariable(name);
	    // An empty value keeps the default, just like a missing one.
	    if (valueString != null && valueString.length() > 0) {
	    	result = valueString;
	    }
	  }     
	  return result;
  }

  public boolean isFullscreen()
  {
	  // Each flag defaults to false, is read once, and is then reused from its cached Boolean.
	  if (_fullscreen == null) {
		  _fullscreen = new Boolean(getBoolean("FULLSCREEN", false));
	  }
	  return _fullscreen.booleanValue();
  }
  public boolean isZoomable()
  {
	  if (_zoomable == null) {
		  _zoomable = new Boolean(getBoolean("ZOOMABLE", false));
	  }
	  return _zoomable.booleanValue();
  }
  public boolean isFormCompulsory()
  {
	  if (_formCompulsory == null) {
		  _formCompulsory = new Boolean(getBoolean("FORM_COMPULSORY", false));
	  }
	  return _formCompulsory.booleanValue();
  }

  public boolean isAutoLaunchFirstAnswer()
  {
    if (_autoLaunchFirstAnswer == null) {
      _autoLaunchFirstAnswer = new Boolean(getBoolean("AUTO_LAUNCH_FIRST_ANSWER", false));
    }
    return _autoLaunchFirstAnswer.booleanValue();
  }

  /**
   *  Returns Vector<Integer> with circuitID, objectID to display for external circuits
   */
  public Vector<Integer> getExternalCircuitReference()
  {
    Vector<Integer> returnVector = new Vector<Integer>();
    // Expects "circuitId|objectId": "12|34" gives [12, 34], and any parts after the second are
    // ignored.
    String value = getString("EXTERNAL_CIRCUIT_OBJECT", null);
    if (value != null)
    {
      String[] split = value.split("\\|");
      // Fewer than two parts leave the result empty.
      if (split.length > 1)
      {
        try {
          returnVector.add(Integer.parseInt(split[0]));
          returnVector.add(Integer.parseInt(split[1]));
        } catch (Exception e) {
          // Cleared so a first ID that parsed is never returned alone; callers get either two IDs
          // or none.
          returnVector.clear();
        }
      }
    }
    return returnVector;
  }

}
