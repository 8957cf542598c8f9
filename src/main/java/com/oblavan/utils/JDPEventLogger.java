/*
 * Lazy singleton that forwards events to the shared EventLogger and mirrors the whole log into
 * ACRA custom data, so crash reports carry the latest events.
 */
package com.oblavan.utils;

import com.oblavan.furetutils.eventlogger.EventLogger;

import org.acra.ErrorReporter;

public class JDPEventLogger {
	
	public static JDPEventLogger instance;
	
	private JDPEventLogger(){
		
	}
	
	public static JDPEventLogger getInstance(){
		if(null == instance)
			instance = new JDPEventLogger();
		return instance;
	}
	
	public void addEvent(String message){
		// Remove, add, then put again so the report value always holds the updated list.
		ErrorReporter.getInstance().removeCustomData("Lasts events");
		EventLogger.getInstance().addEvent(message);
		ErrorReporter.getInstance().putCustomData("Lasts events", getInstance().toString());
	}
	
	@Override
	public String toString(){
		return EventLogger.getInstance().toString(); 
	}

}
