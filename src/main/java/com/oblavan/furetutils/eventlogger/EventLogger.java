package com.oblavan.furetutils.eventlogger;

import com.oblavan.furetutils.openudid.SimpleUDIDManager;

import java.util.LinkedList;

/**
 * The Class EventLogger logs the actions that the user does 
 * with the application, to help reproduce what the user has done.
 * 
 * The object is a singleton and should be called :
 * <b>EventLogger.getInstance().addEvent(String eventName)</b>
 * called in an activity, it becomes "activityName_eventName" for instance, EventLogger.getInstance().addEvent("mainActivity_onCreate")
 */
public class EventLogger {
	
	/**
	 * Created lazily without synchronization, so first use from two threads could create two
	 * loggers.
	 */
	public static EventLogger instance;

	
	/**
	 * A constant with the maximum number of events a {@link EventLogger}.
	 * can handle
	 */
	private final int maxEventLog = 100;
	
	
	/**
	 * A link list containing list all events for this particular {@link EventLogger}
	 */
	public LinkedList<Event> eventList;
	
	
	/**
	 * The first event represents the starting point of the event logger.
	 * As so, the time of all the events are displayed relatively to this moment.
	 */
	private Event firstEvent;
	
	/**
	 * The instant where the first event occured
	 */
	public Time initialTime;
	
	
	/**
	 * An id helper : increment every time a new event occur in an instance of {@link EventLogger}
	 */
	private int id;
	
	/**
	 * Initialize id and the link list.
	 */
	private EventLogger()
	{
		id = 1;
		eventList = new LinkedList<Event>();
	}
	

	/**
	 * Return the first event, the starting point of the logger
	 * @return
	 * 		the first event
	 */
	public Event getFirstEvent()
	{
		return this.firstEvent;
	}
	
	
	/**
	 * Return the unique instance of the singleton {@link EventLogger}
	 * @return
	 * 		the  singleton	
	 */
	public static EventLogger getInstance()
	{
		
		if(instance == null)
			instance = new EventLogger();
		return instance;
	}
	
	
	/**
	 * Add an event to the link list. If it is the first event to be logger, initialize {@link #firstEvent} and {@link #initialTime}
	 * @param eventName
	 * 			a description of the event
	 */
	public void addEvent(String eventName)
	{
		// The first call only records the start and never enters eventList, so it is not capped
		// nor numbered.
		if(firstEvent == null)
		{
			initialTime = new Time();
			firstEvent = new Event(eventName);
			return;
		}
		// Keeps at most maxEventLog events by dropping the oldest; ids keep increasing, so after
		// trimming they no longer start at 1.
		if(eventList.size() == maxEventLog)
		{
			eventList.removeFirst();
		}
			
		eventList.add(new Event(this.initialTime, new Time(), eventName, id));
		id++;
	}
	
	/**
	 * Return the entire loger in a form :
	 * <P>&lt;br&gt;UDID = udid</P>
	 * <P>&lt;br&gt;Start = [full date] description of the first event</P>
	 * <P>&lt;br&gt;idOfTheEvent = [+time since the first event] description of the event</P>
	 * <P>...</P>
	 * 
	 * @return
	 * 		the string version of the link list
	 */
	public String toString()
	{
		final StringBuilder buf = new StringBuilder();
		buf.append("<br>UDID = ");
		buf.append(SimpleUDIDManager.getInstance().getOpenUDID());
		buf.append("<br>Start = ");
		// Throws NullPointerException if no event was ever added, since firstEvent is still null.
		buf.append(firstEvent.toString());
		for(int i = 0; i < eventList.size(); i++ )
		{
			buf.append("<br>");
			buf.append(eventList.get(i).getID());
			buf.append(" = ");
			buf.append(eventList.get(i).toString());
		}
		return buf.toString();
	}

	
}
