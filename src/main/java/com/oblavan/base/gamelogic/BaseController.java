/*
 * Gives read-only access to data options, meaning named variable lists and the page-map flag, by
 * forwarding each public call to the DataOptionsManager that getDataOptionsManager returns.
 */
package com.oblavan.base.gamelogic;

import com.oblavan.base.data.Circuit;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseController
{
  protected DataOptionsManager optionsManager = null;
  
  
  /********************************************************************************
   *************************** Data options variables ************************************
   ********************************************************************************/

  public HashMap<String, ArrayList<String>> getOptionsVariables()
  {
    return getDataOptionsManager().getOptionsVariables();
  }
  
  public ArrayList<String> getOptionsVariable(String variable)
  {
    return getDataOptionsManager().getOptionsVariable(variable);
  }
  
  public String getFirstOptionsVariable(String variable)
  {
    return getDataOptionsManager().getFirstOptionsVariable(variable);
  }

  public boolean cantShowPageMap(Circuit circuit) {
    return getDataOptionsManager().cantShowPageMap(circuit);
  }

  /**
   * Each public method above calls this on every use instead of reading the optionsManager field.
   * This class returns null, so those methods work only when an override returns a manager.
   */
  protected DataOptionsManager getDataOptionsManager() {
    return null;
  }

}
