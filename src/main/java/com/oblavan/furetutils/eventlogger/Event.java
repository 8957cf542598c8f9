package com.oblavan.furetutils.eventlogger;

/**
 * The Class Event creates a simple event in a specific time. It is used in {@link EventLogger}, for internal uses
 */
public class Event{

	private String eventName;
	private String time; 
	private String eventID;
	
	/**
	 * Instantiates a new event.
	 *
	 * @param initialTime the time when the first event of the {@link EventLogger} occured
	 * @param currentTime the time when the event occurs
	 * @param eventName the description of the event
	 * @param eventID the unique id of the event in between an instance of {@link EventLogger}
	 */
	public Event(Time initialTime, Time currentTime, String eventName, int eventID)
	{
		this.eventID = String.valueOf(eventID);
		// The time is kept relative to the logger start, e.g. "+03:01" for 3 s 1 ms later.
		this.time = "+" + Time.subTime(currentTime, initialTime).toShortString();
		this.eventName = eventName;
	}

	/**
	 * Called to create the first event of the instance of {@link EventLogger}
	 * @param eventName the description of the event
	 */
	public Event(String eventName)
	{
		// The first event has no number; it is printed as "Start" with an absolute date.
		this.eventID 	= "Start";
		this.time 		=  Time.getFullDate();
		this.eventName = eventName;
	}

	/**
	 * Return the event as a string of form : [TIME] eventNAme
	 * @return The string value of an event
	 */
	@Override
	public String toString() 
	{
		final StringBuilder buf = new StringBuilder();
		buf.append("[");
		buf.append(time);
		buf.append("] ");
		buf.append(eventName);
		return buf.toString();
	}
	
	/**
	 * Return the unique identifier of the event in between an instance of {@link EventLogger}
	 * @return the unique id
	 */
	public String getID()
	{
		return eventID;
	}


}
