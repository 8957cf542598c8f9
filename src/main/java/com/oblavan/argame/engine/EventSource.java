/*
 * Counts event executions along one chain; isInfiniteLoop becomes true once 100 are reached.
 */
package com.oblavan.argame.engine;

public class EventSource {
	
	public int executedEventscount;
	public int maxExecutedEvents;
	
	public EventSource() {
		executedEventscount = 0;
		maxExecutedEvents = 100;
	}
	
	public boolean isInfiniteLoop() {
		return (executedEventscount >= maxExecutedEvents);
	}
}
