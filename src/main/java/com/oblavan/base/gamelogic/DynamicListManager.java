/*
 * Keeps the membership of per-object lists of BagObjects, caches each list on the list object's
 * controller and stores its member IDs in shared preferences under "dynamiclist_<ID>". Each add or
 * remove also queues a DynamicListLog, and the queue is stored as one '|' and '#' delimited
 * string. A one-shot Timer fires every 60 seconds: tick posts up to 20 queued logs when no batch
 * is in flight, an "OK" reply removes the matching entries and saves the queue again, and onFinish
 * schedules the next tick. Add and remove call getListObjects first because they work on the
 * cached list.
 */
package com.oblavan.base.gamelogic;

import android.util.Log;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicListManager
{
	/**
	 * Eager singleton: the constructor runs init when the class loads, so the queue is restored
	 * and the first tick is scheduled at that moment.
	 */
	private static final DynamicListManager INSTANCE = new DynamicListManager();
	Timer tickTimer;
	/**
	 * Queue of logs waiting to be posted; it is built by restoreLogsToBeSent and also changed by
	 * addObjectToList, removeObjectFromList and the success callback.
	 */
	ArrayList<DynamicListLog> logstoBeSent = null;
	/**
	 * Batch in flight; while it is non-null, tick does not start another post.
	 */
	ArrayList<DynamicListLog> currentlySentLogs = null;
	private static AsyncHttpClient client = new AsyncHttpClient();	

	private boolean inited = false;
	
	private DynamicListManager()
	{
		init();
	}

	public static DynamicListManager getInstance()
	{
		return INSTANCE;
	}
	
	public void init()
	{
		// The inited flag makes repeated init calls do nothing, so the queue is not reloaded over
		// unsaved entries.
		if(inited)
			return;
		
		inited = true;
		
		restoreLogsToBeSent();
		scheduleNextTick();
	}
	
	private static String getAbsoluteUrl(String relativeUrl)
	{
		return com.oblavan.base.network.WebSerivceManager.serverUrl("https://console.gameapi.example/") + relativeUrl;
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	/**
	 * Each record is separated by '|' and its fields by '#', e.g. "12#3#1#1700#45" gives objectID
	 * 12, circuitID 3, action 1, time 1700 and listObjectID 45; a record with only four fields
	 * keeps listObjectID 0.
	 */
	void restoreLogsToBeSent()
	{
		logstoBeSent = new ArrayList<DynamicListManager.DynamicListLog>();
		
		String serializedString = Settings.getInstance().sharedPreferencesReadString("dynamicLogsToBeSent", "dynamiclists");
		
		//parse
		if(serializedString != null && serializedString.length() >0)
		{
			// String.split takes a regex, so the pipe must be escaped to split on a literal '|'.
			String[] logs = serializedString.split("\\|");
			for (String logs2 : logs)
			{
				String[] logDetails = logs2.split("#");
				DynamicListLog log = new DynamicListLog();
				int i = 0;
				log.objectID = Integer.parseInt(logDetails[i++]);
				log.circuitID = Integer.parseInt(logDetails[i++]);
				log.action = Integer.parseInt(logDetails[i++]);
				log.time = Double.parseDouble(logDetails[i++]);
				if(logDetails.length > i)
					log.listObjectID = Integer.parseInt(logDetails[i++]);
				logstoBeSent.add(log);
			}
		}
	}
	
	/**
	 * Writes records in the same order and layout that restoreLogsToBeSent reads; time is cast to
	 * long, so 1700.85 is written as 1700, and an empty list gives an empty string.
	 */
	String getLogsToBesEntSerializedString(ArrayList<DynamicListLog> _logstoBe)
	{
		String serializedString = "";
		
		// objectID#circuitID#action#time#listObjectID
		// objectID2#circuitID#action#time#listObjectID
		// etc
		
		//serialize
		for (DynamicListLog log : _logstoBe)
		{
			if(serializedString.length()>0)
				serializedString+="|";
			
			serializedString += log.objectID;
			serializedString += "#";
			serializedString += log.circuitID;
			serializedString += "#";
			serializedString += log.action;
			serializedString += "#";
			serializedString += (long)log.time;
			serializedString += "#";
			serializedString += log.listObjectID;
		}
		return serializedString;
	}
		
	/**
	 * Overwrites the stored queue with the full current list.
	 */
	void saveLogsToBeSent()
	{		
		Settings.getInstance().sharedPreferencesWriteString(getLogsToBesEntSerializedString(logstoBeSent),"dynamicLogsToBeSent", "dynamiclists");
	}

	
	/**
	 * Any earlier timer is cancelled first so only one tick is pending; each tick leads back here,
	 * either directly or through the request's onFinish.
	 */
	protected void scheduleNextTick()
	{
		int delayMS = 1000 * 60;

		//make sure we will not have two timers
		if (tickTimer != null)
		{
			tickTimer.cancel();
			tickTimer.purge();
			tickTimer = null;
		}

		tickTimer = new Timer();
		tickTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				tick();
			}
		}, delayMS);
	}
	
	/**
	 * Takes up to 20 logs from the head of the queue, e.g. 45 queued gives a batch of the first
	 * 20, and the other 25 wait for later ticks; the logs stay in the queue until the server
	 * confirms them.
	 */
	protected void sendLogsToBeSent()	
	{
		int i, maxCount = 20;
		
		i=logstoBeSent.size();
		if(i>maxCount)
			i = maxCount;
		
		currentlySentLogs = new ArrayList<DynamicListManager.DynamicListLog>(i);
		i = 0;
		for (DynamicListLog dynamicListLog : logstoBeSent)
		{
			currentlySentLogs.add(dynamicListLog);
			i++;
			if(i ==maxCount)
				break;
		}
		
		RequestParams requestParams = new RequestParams();
		String serializedString = getLogsToBesEntSerializedString(currentlySentLogs);
		
		requestParams.put("logs",serializedString);
		requestParams.put("UDID", SimpleUDIDManager.getInstance().getOpenUDID());
		post("index.php?r=Webservices/snddynamiclistlogs", requestParams, new AsyncHttpResponseHandler() 
		{
		    @Override
		    public void onSuccess(final String response) 
		    {
		    	Log.d("DynamicLists", "onSuccess " + response);
		    	try
		    	{
		    		// Only the exact body "OK" counts as delivered; any other reply leaves the
		    		// queue as it was, so the same logs go out again on a later tick.
		    		if(response.equals("OK"))		    		
		    		{
		    			//remove logs successfully sent
		    			
		    			for(int j = currentlySentLogs.size(); j>0; )
		    			{
		    				j--;
		    				DynamicListLog test = currentlySentLogs.get(j);
		    				
		    				//remove from logs
		    				for(int j2 = logstoBeSent.size(); j2>0; )
		    				{
		    					j2--;
		    					DynamicListLog test2 = logstoBeSent.get(j2);
		    					if(test2.objectID == test.objectID
		    							&& test2.listObjectID == test.listObjectID
		    							&& test2.time == test.time
		    							&& test2.action == test.action
		    							)
		    					{
		    						logstoBeSent.remove(j2);
		    						break;
		    					}
		    				}
		    			}
		    			
		    			saveLogsToBeSent();
		    		}
		    	}
		    	catch (Exception e) 
		    	{
		    		e.printStackTrace();
				}
		    	
		    	currentlySentLogs = null;
		    }

		    @Override
		    public void onFailure(Throwable e, String response) 
		    {
		        // Response failed
		    	Log.d("DynamicLists", "onFailure " + e + " " + response);
		    }

		    @Override
		    public void onFinish() 
		    {
		    	// Clearing the batch and rescheduling here on success and failure alike keeps the
		    	// 60-second cycle going after a failed post.
		    	currentlySentLogs = null;
		        // Completed the request (either success or failure)
		    	scheduleNextTick();
		    }
		});
	}

	/**
	 * Cancels the timer that just fired, then either posts a batch or waits another minute when
	 * the queue is empty or a batch is still pending.
	 */
	protected void tick()
	{		
		//remove our tick timer
		if (tickTimer != null)
		{
			tickTimer.cancel();
			tickTimer.purge();
			tickTimer = null;
		}

		if (logstoBeSent.size() > 0 && currentlySentLogs == null)
			sendLogsToBeSent();
		else
			scheduleNextTick();
	}

	/**
	 * Returns false without changes when the poi ID is already in the list; otherwise it inserts
	 * at an ordered index when the circuit's bagOrderPoiDistance is above zero, or appends, then
	 * queues an action-1 log.
	 */
	public boolean addObjectToList(BagObject poi, BagObject object, boolean save)
	{
		getListObjects(object);
		
		//check it's not already in list
		for (BagObject bagObject : object.controller.objectsListCache)
			if(bagObject.ID == poi.ID)
				return false;
		
		if(object.circuit.bagOrderPoiDistance>0)
		{
			int index = BagObjectController.getOrderedInsertIndexOjObject(poi, object.controller.objectsListCache);
			object.controller.objectsListCache.add(index, poi);
		}
		else
			object.controller.objectsListCache.add(poi);
		
		
		//remove all previous logs about this poi on this list
		for(int i = logstoBeSent.size(); i>0; )
		{
			i--;
			DynamicListLog test2 = logstoBeSent.get(i);
			if(test2.objectID == poi.ID
					&& test2.listObjectID == object.ID
					)
			{
				logstoBeSent.remove(i);
			}
		}
		
		DynamicListLog log = new DynamicListLog();
		log.objectID = poi.ID;
		log.circuitID = poi.circuit.ID;
		log.action = 1;
		
		log.listObjectID = object.ID;
		
		logstoBeSent.add(log);
		// Without save the change lives only in memory until saveObjectsList runs.
		if(save)
			saveObjectsList(object);
		
		ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
		return true;
	}
	
	/**
	 * Returns false when the poi is not in the list; on removal it replaces earlier logs for the
	 * pair with one action-0 log.
	 */
	public boolean removeObjectFromList(BagObject poi, BagObject object, boolean save)
	{
		getListObjects(object);
		
		for(int i = object.controller.objectsListCache.size(); i>0;)
		{
			i--;
			BagObject bagObject = object.controller.objectsListCache.get(i);
			if(bagObject.ID == poi.ID)
			{
				object.controller.objectsListCache.remove(i);
				
				//remove all previous logs about this poi on this list
				for(int j = logstoBeSent.size(); j>0; )
				{
					j--;
					DynamicListLog test2 = logstoBeSent.get(j);
					if(test2.objectID == poi.ID
							&& test2.listObjectID == object.ID
							)
					{
						logstoBeSent.remove(j);
					}
				}
	
				
				DynamicListLog log = new DynamicListLog();
				log.objectID = poi.ID;
				log.circuitID = poi.circuit.ID;
				log.action = 0;
				
				log.listObjectID = object.ID;
				
				logstoBeSent.add(log);
				
				if(save)
					saveObjectsList(object);
				ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
				return true;
			}
		}
		return false;
	}

	/**
	 * The member list is written only when its cache is loaded, but the log queue is saved in
	 * every case.
	 */
	public void saveObjectsList(BagObject object)
	{
		if(object.controller.objectsListCache != null)
		{
			String name = "dynamiclist_" + object.ID;
			writeObjectList(object.controller.objectsListCache,name);
		}
		
		//always save logs, so no need to filter here wether this is a dynamic list
		saveLogsToBeSent();
	}
		
	/**
	 * Builds the cache once: dynamic lists read their stored IDs and, on first use, store the IDs
	 * from object.objectIds; other lists always use objectIds. If a stored ID no longer resolves,
	 * the cleaned list is saved again.
	 */
	public ArrayList<BagObject> getListObjects(BagObject object)
	{
		if(object.controller.objectsListCache == null)
		{
			boolean useDefault = true;

			boolean isDynamicList = object.controller.isDynamicList();   
			
			//Check this only for dynamic lists
			//get objects ids from shared prefs
			String name = "dynamiclist_" + object.ID;
			String serializedValues = null;
	        if(isDynamicList)
	        {
				serializedValues = Settings.getInstance().sharedPreferencesReadString(name,"dynamiclists");
		        // Only a missing value falls back to objectIds; a stored empty string stays an
		        // empty list.
		        useDefault = serializedValues==null;
	        }
			NeedUpdate needUpdate = new NeedUpdate();
			
			ArrayList<BagObject> defaultVals = null;

			if(useDefault)
				defaultVals = getObjectListFromString(object.objectIds,object,needUpdate);
			
			if(isDynamicList)
			{
				//first use: store the default list so it is found at next app launch
				if(serializedValues == null)
				{
					writeObjectList(defaultVals,name);
					object.controller.objectsListCache = defaultVals;
				}
				else
				{
					object.controller.objectsListCache = getObjectListFromString(serializedValues,object,needUpdate);
					if(needUpdate.update)
						saveObjectsList(object);	
				}
			}
			else
			{
				//static lists use the object's default ids
				object.controller.objectsListCache = defaultVals;
			}
			
			// Ordering by distance is applied only when the list is first built; later inserts
			// keep it through the ordered insert index.
			if(object.circuit.bagOrderPoiDistance>0)
			{
				object.circuit.controller.reorderObjectsInArray(object.controller.objectsListCache);
			}
		}
				
		return object.controller.objectsListCache;
	}
	
	/**
	 * Joins shortTitle values with termChar, e.g. titles "A" and "B" with "," give "A,B"; an empty
	 * list gives "".
	 */
	public String exportList(BagObject list, String termChar)
	{
		ArrayList<BagObject> objects = getListObjects(list);
		String exportedString = "";
		
		for (BagObject poi : objects)
		{
			if(exportedString.length()>0)
				exportedString += termChar;
			
			exportedString += poi.shortTitle;
		}
		
		return exportedString;
	}
	
	/**
	 * Writes IDs joined by '|', e.g. IDs 4 and 9 give "4|9".
	 */
	private void writeObjectList(ArrayList<BagObject> objectsList, String name)
	{
		String serializedStrings = "";
		
		for (BagObject bagObject : objectsList)
		{
			if(serializedStrings.length() >0)
				serializedStrings += "|";
			
			serializedStrings += bagObject.ID; 
		}
		
		Settings.getInstance().sharedPreferencesWriteString(serializedStrings,name,"dynamiclists");
	}
	
	/**
	 * Empty segments are skipped, IDs the circuit controller cannot resolve are dropped and set
	 * needUpdate.update, and a non-numeric segment throws NumberFormatException.
	 */
	private ArrayList<BagObject> getObjectListFromString(String serializedValues, BagObject object, NeedUpdate needUpdate)
	{
		needUpdate.update = false;
		
		ArrayList<BagObject> defaultVals = new ArrayList<BagObject>();
		if(serializedValues.length() > 0)
		{
			String[] ids = serializedValues.split("\\|");
			for (String string : ids)
			{
				if(string.length()>0)
				{
					int id = Integer.parseInt(string);
					BagObject obj = object.circuit.controller.getObjectWithId(id);
					if(obj != null)
						defaultVals.add(obj);
					else
						needUpdate.update = true;
				}
			}
		}
		
		return defaultVals;
	}
	
	/**
	 * Both branches pass save as true, so the list and the log queue are written at once.
	 */
	public void toggleObject(BagObject poi, BagObject list)
	{
		boolean test = poi.controller.isInList(list);
		if(test)
			removeObjectFromList(poi,list,true);
		else
			addObjectToList(poi,list,true);
	}
	
	/**
	 * Queued change record: addObjectToList sets action 1 and removeObjectFromList sets action 0;
	 * the constructor stamps time as seconds since the epoch with a millisecond fraction.
	 */
	public static class DynamicListLog 
	{
		public int objectID;
		public int circuitID;
		public double time;
		public int action;
		public int listObjectID;
		
		public DynamicListLog()
		{
			time = (double)System.currentTimeMillis() /1000d;
		}
	}
	
	/**
	 * Mutable holder that lets getObjectListFromString report unresolved IDs alongside the list it
	 * returns.
	 */
	public static class NeedUpdate
	{
		public boolean update;
	}
}
