/*
 * Queues delayed riddle unlocks for each circuit, pushes them one at a time to the "nextnotif"
 * webservice, and later applies the returned "next" timestamp to the riddle when its circuit is
 * checked. Entries wait in _toBeSent until both their allProgressesSent and allRemoteObjectsSent
 * flags are set. A one-shot Timer tick, every 60 seconds by default and sooner after
 * sendNowIfPossible, sends the first ready entry. On success the entry moves to _toBeProcessed
 * when its timestamp is positive. Both lists are stored as Java-serialized bytes in shared
 * preferences, and _sending and _sent allow one request at a time.
 */
package com.oblavan.base.gamelogic;

import android.util.Log;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JDPDelayedUnlockManager
{
	/**
	 * Created lazily inside the synchronized getInstance; the constructor loads both queues and
	 * starts the timer.
	 */
	public static JDPDelayedUnlockManager instance;
	private static AsyncHttpClient client = new AsyncHttpClient();

	private boolean inited = false;
	Timer tickTimer;
	
	/**
	 * Delay for the next no-argument scheduleNextTick call; it is reset to 60 s after each use, so
	 * a shortened delay applies once.
	 */
	int nextScheduleTickDelay = 1000 * 60;
	
	public static synchronized JDPDelayedUnlockManager getInstance()
	{
		if(instance == null)
			instance = new JDPDelayedUnlockManager();	
		
		return instance;
	}
	
	private JDPDelayedUnlockManager()
	{
		init();
	}
	
	public void init()
	{
		if(inited)
			return;

		loadData();
		
		inited = true;
		scheduleNextTick();
	}
	
	//Delayed unlocks are queued in _toBeSent, pushed to the webservice one at a time in tick(),
	//then kept in _toBeProcessed until the matching circuit is checked.
	
	protected void scheduleNextTick() 
	{
		// The stored delay is read before it is reset, so the 500 ms set by sendNowIfPossible is
		// used for one tick only.
		scheduleNextTick(nextScheduleTickDelay);
		nextScheduleTickDelay = 1000 * 60;
	}

	/**
	 * Cancelling the previous timer keeps a single pending tick, whichever overload scheduled it.
	 */
	protected void scheduleNextTick(int delay)
	{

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
		}, delay);
	}
	
	/**
	 * When idle, this reschedules at once with a 500 ms delay; while a request is pending, the
	 * shorter delay is used by the next no-argument reschedule.
	 */
	public synchronized void sendNowIfPossible()
	{
		nextScheduleTickDelay = 500;
		
		if(!_sending)
		{
			scheduleNextTick();
		}
	}
	
	/**
	 * Sends only when idle and entries are queued, then always reschedules; a success callback
	 * later replaces this timer with its own.
	 */
	protected synchronized void tick()
	{
		//remove our tick timer
		if (tickTimer != null)
		{
			tickTimer.cancel();
			tickTimer.purge();
			tickTimer = null;
		}
		
		if(!_sending && _toBeSent.isEmpty() == false)
			sendToBeSent();
		
		scheduleNextTick();
	}
	
	//Async stuff	
	public class DelayedUnlockData implements Externalizable
	{
		public int circuitId = -1;
		public int playerId = -1;
		public int questionId = -1;
		public int sessionId = -1;
				
		/**
		 * Filled from the server's "next" value after a push; a value above zero sends the entry
		 * to _toBeProcessed.
		 */
		public long timestamp;
		/**
		 * Both flags must be above zero before the entry may be sent.
		 */
		public int allProgressesSent;
		public int allRemoteObjectsSent;
		
		
		
		public DelayedUnlockData()
		{
			timestamp = 0L;			
			allProgressesSent = 0;
			allRemoteObjectsSent = 0;
		}

		@Override
		public void writeExternal(ObjectOutput out) throws IOException
		{
			int version = 0;
			out.writeInt(version);
			
			out.writeInt(circuitId);
			out.writeInt(playerId);
			out.writeInt(questionId);
			out.writeInt(sessionId);
			out.writeLong(timestamp);
			out.writeInt(allProgressesSent);
			out.writeInt(allRemoteObjectsSent);
		}

		@Override
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
		{
			int version = in.readInt();
			if(version <0)
				return;
			
			circuitId = in.readInt();
			playerId = in.readInt();
			questionId = in.readInt();
			sessionId = in.readInt();
			timestamp = in.readLong();
			allProgressesSent = in.readInt();
			allRemoteObjectsSent = in.readInt();
		}
	}
	/**
	 * Entries waiting to be pushed, in the order they were added.
	 */
	ArrayList<DelayedUnlockData> _toBeSent;
	/**
	 * Pushed entries with a positive timestamp, waiting for their circuit to be checked.
	 */
	ArrayList<DelayedUnlockData> _toBeProcessed;
	
	/**
	 * True from sendStart finding a ready entry until sendEnd; tick and sendNowIfPossible skip
	 * sending while it is set.
	 */
	boolean _sending = false;
	DelayedUnlockData _sent = null;
	/**
	 * Picks the first queued entry with both flags above zero; if none is ready, _sent stays null
	 * and nothing is sent.
	 */
	void sendStart()
	{
		_sent = null;
		
		for (DelayedUnlockData delayedUnlockData : _toBeSent)
		{
			//don't send before progresses have been sync with webservice
			//don't send before remote objects have been sync with webservice for this circuit
			if(delayedUnlockData.allProgressesSent >0 && delayedUnlockData.allRemoteObjectsSent > 0)
			{
				_sending = true;
				_sent = delayedUnlockData;
				break;
			}
		}
	}
	void sendEnd()
	{
		_sending = false;
		 _sent = null;
	}
	
	private static String getAbsoluteUrl(String relativeUrl) {
		return WebSerivceManager.serverUrl("https://console.gameapi.example/") + relativeUrl;
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	void sendToBeSent()//send next
	{
		sendStart();
		
		if(!_sending)
			return;
		
		//if playerId = -1 >> sending not allowed - remove and that's it
		if(_sent.playerId == -1)
		{
			_toBeSent.remove(_sent);
			saveData();
			
			sendEnd();
			return;
		}
		
		// add it to params
		RequestParams requestParams = new RequestParams();
		
		requestParams.put("UDID", SimpleUDIDManager.getInstance().getOpenUDID());
		requestParams.put("app", AppManager.getInstance().search_application);
		requestParams.put("action", "push");
		requestParams.put("player_id", Integer.toString(_sent.playerId));
		requestParams.put("session_id", Integer.toString(_sent.sessionId));
		requestParams.put("testmode",Settings.getInstance().testMode?"1":"0");
		requestParams.put("p", "android");
		
		WebSerivceManager.post("index.php?r=f3Api/nextnotif", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String responseText)
			{
				// The callback runs outside the tick's lock, so it locks the manager before
				// touching the queues.
				synchronized (JDPDelayedUnlockManager.this)
				{
				try
				{
					JSONObject json = new JSONObject(responseText);
					// A "res" other than 1 counts as a failure; the entry stays queued and is
					// retried on a later tick.
					if(json.getInt("res")!= 1)
					{
						Log.d("ERROR","Json error "+responseText);
						requestFailed();
						return;
					}
					
					if(json.has("next") == true)
					{
						_sent.timestamp = json.getInt("next");
					}
					
					//remove DelayedUnlockData from toBeSent
					_toBeSent.remove(_sent);
					
					//if timestamp <> 0 add to ToProcess
					if(_sent.timestamp >0)
					{
						_toBeProcessed.add(_sent);
					}
					
					saveData();
				} 
				catch (Exception e)
				{
					Log.d("ERROR","Json "+e+" "+responseText);
					requestFailed();
					return;
				}

				// if no more to send, schedule's next tick, else schedule next tick asap
				if(_toBeSent.isEmpty())
					scheduleNextTick();
				else
					scheduleNextTick(250);
					
				//check to be processed
				if(PlayingManager.getInstance().playedCircuit != null)
					checkToBeProcessed(PlayingManager.getInstance().playedCircuit);
				
				//end sending
				sendEnd();
				}
			}

			@Override
			public void onFailure(Throwable e, String response)
			{   
				Log.e("ERROR","onFailure "+e+" "+response);
				requestFailed();
			}

			@Override
			public void onFinish()
			{
			}
		});
	}
	
	/**
	 * The entry stays in _toBeSent, so the next tick retries it.
	 */
	private synchronized void requestFailed()
	{
		//reschedule and that's it
		scheduleNextTick();
		
		//stop sending
		sendEnd();
	}
	
	//serialization
	
	void loadData()
	{
		// Both lists start empty; an exception logs the error and keeps whatever entries were read
		// before it.
		_toBeSent = new ArrayList<DelayedUnlockData>();
		_toBeProcessed = new ArrayList<DelayedUnlockData>();
		
		try
		{
			{
				String data = Settings.getInstance().sharedPreferencesReadString("tobesent","delayedunlocks");
				if(data != null)
				{
					// ISO-8859-1 maps every byte 0 to 255 to one char, so the serialized bytes
					// round-trip through the stored string.
					byte[] bytes = data.getBytes("ISO-8859-1");
					ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(bytes));
					// Header is a version int then a count; a negative version leaves that list
					// empty.
					if(ois.readInt() >= 0) //version
					{
						int l = ois.readInt();
						for(int i=0;i<l;i++)
						{
							DelayedUnlockData jdpQuestion = new DelayedUnlockData();
							jdpQuestion.readExternal(ois);
							_toBeSent.add(jdpQuestion);
						}
					}
					ois.close();
				}
			}
			
			{
				String data = Settings.getInstance().sharedPreferencesReadString("tobeprocessed","delayedunlocks");
				if(data != null)
				{
					byte[] bytes = data.getBytes("ISO-8859-1");
					ObjectInputStream ois = new ObjectInputStream( new ByteArrayInputStream(bytes));
					if(ois.readInt() >= 0) //version
					{
						int l = ois.readInt();
						for(int i=0;i<l;i++)
						{
							DelayedUnlockData jdpQuestion = new DelayedUnlockData();
							jdpQuestion.readExternal(ois);
							_toBeProcessed.add(jdpQuestion);
						}
					}
					ois.close();
				}
			}
		}
		catch (Exception e)
		{
			Debug.log("ERROR", "loadData error "+e.toString(), true);
		}
	}
	
	void saveData()
	{
		saveToBeSent();
		saveToBeProcessed();
	}
	
	/**
	 * Rewrites the whole list in the layout loadData reads: version, count, then each record.
	 */
	void saveToBeSent()
	{
		try
		{
			ByteArrayOutputStream bos=new ByteArrayOutputStream() ;
			ObjectOutputStream oos=new ObjectOutputStream(bos);
			int version = 0;
			oos.writeInt(version);
			
			oos.writeInt(_toBeSent.size());			
			for (DelayedUnlockData jdpQuestion : _toBeSent)
				jdpQuestion.writeExternal(oos);
			
			
			oos.close();
			
			
			String data= new String(bos.toByteArray(),"ISO-8859-1");
			
			Settings.getInstance().sharedPreferencesWriteString(data, "tobesent","delayedunlocks");	
		} 
		catch (Exception e)
		{
			Debug.log("ERROR", "saveToBeSent error "+e.toString(), true);
		}
	}
	
	void saveToBeProcessed()
	{
		try
		{
			ByteArrayOutputStream bos=new ByteArrayOutputStream() ;
			ObjectOutputStream oos=new ObjectOutputStream(bos);
			int version = 0;
			oos.writeInt(version);
			
			oos.writeInt(_toBeProcessed.size());			
			for (DelayedUnlockData jdpQuestion : _toBeProcessed)
				jdpQuestion.writeExternal(oos);
			
			oos.close();
			
			
			String data= new String(bos.toByteArray(),"ISO-8859-1");
			
			Settings.getInstance().sharedPreferencesWriteString(data, "tobeprocessed","delayedunlocks");	
		} 
		catch (Exception e)
		{
			Debug.log("ERROR", "saveToBeProcessed error "+e.toString(), true);
		}
	}
	
	/**
	 * Marks every queued entry; it saves and asks for a quick send only if some flag changed.
	 */
	public synchronized void allProgressesSent()
	{
		boolean saved = false;
		for (DelayedUnlockData delayedUnlockData : _toBeSent)
			if(delayedUnlockData.allProgressesSent <=0)
			{
				delayedUnlockData.allProgressesSent = 1;
				saved=true;
			}
		
		if(saved)
		{
			saveToBeSent();	
			sendNowIfPossible();
		}
	}
	
	/**
	 * Same as allProgressesSent, but only entries whose circuitId matches.
	 */
	public synchronized void allRemoteObjectsSent(int circuitId)
	{
		boolean saved = false;
		for (DelayedUnlockData delayedUnlockData : _toBeSent)
			if(delayedUnlockData.circuitId == circuitId
					&& delayedUnlockData.allRemoteObjectsSent <=0)
			{
				delayedUnlockData.allRemoteObjectsSent = 1;
				saved=true;
			}
		
		if(saved)
		{
			saveToBeSent();	
			sendNowIfPossible();
		}
	}
	
	/**
	 * Drops every entry for the circuit from both lists, iterating backwards so removals keep
	 * indexes valid; each list is saved only if it changed.
	 */
	public synchronized void resetCircuitState(int circuitId) 
	{
		boolean sent = false, processed = false;
		
		//reset the sending instances
		for (int i = _toBeSent.size(); i>0; )
		{
			i--;
			DelayedUnlockData instance = _toBeSent.get(i);
			if(instance.circuitId == circuitId)
			{
				_toBeSent.remove(i);
				sent = true;
			}
		}
		if(sent)
			saveToBeSent();
		
		//reset the checking instances
		for (int i = _toBeProcessed.size(); i>0; )
		{
			i--;
			DelayedUnlockData instance = _toBeProcessed.get(i);
			if(instance.circuitId == circuitId)
			{
				_toBeProcessed.remove(i);
				processed = true;
			}
		}
		if(processed)
			saveToBeProcessed();
	}
	
	
	//public interface
	
	public synchronized void addDelayedUnlockToShyncronize(CircuitRiddle riddle)
	{
		// New entries start with both flags at 0, so they are not sent until allProgressesSent and
		// allRemoteObjectsSent mark them; adding one does not trigger a tick.
		DelayedUnlockData instance = new DelayedUnlockData();
		instance.questionId = riddle.ID;
		instance.circuitId = riddle.circuit.ID;
		instance.playerId = riddle.circuit.controller.f3PlayerId;
		instance.sessionId = riddle.circuit.f3SessionId;
		
		
		_toBeSent.add(instance);
		saveToBeSent();
	}
	
	
	/**
	 * Removes each stored entry for the circuit and passes its timestamp to the matching riddle's
	 * updateUnlockDelayForTimestamp; the list is saved only when something was applied.
	 */
	public synchronized void checkToBeProcessed(Circuit circuit) 
	{
		boolean processed = false;
		for (int i=_toBeProcessed.size(); i>0;)
		{
			i--;
			DelayedUnlockData instance = _toBeProcessed.get(i);
			if(instance.circuitId == circuit.ID)
			{
				_toBeProcessed.remove(i);
				CircuitRiddle question = circuit.controller.getRiddleWithId(instance.questionId);
				question.controller.updateUnlockDelayForTimestamp(instance.timestamp);
				processed = true;
			}
		}
		if(processed)
			saveToBeProcessed();
	}
}
