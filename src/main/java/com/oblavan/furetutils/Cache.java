/*
 * Loads bitmaps from URLs on one background thread and hands each result back through a Handler.
 * getImage queues a URL with its callback and wakes the worker. The worker takes requests oldest
 * first and fetches each with one shared HTTP client. It then posts loaded or failure to the
 * Handler's thread. The queue is the only state shared between threads, and every access to it
 * holds its lock.
 */
package com.oblavan.furetutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Cache
{
	/**
	 * Created when the class loads, so the constructor runs on the thread that first uses Cache,
	 * and the Handler binds to that thread's Looper.
	 */
	static public Cache gCache = new Cache();
	
	private Handler fHandler;
	private LinkedList<QueueItem> fQueue = new LinkedList<QueueItem>();
	
	private Cache()
	{
		// With no arguments, the Handler binds to the current thread's Looper, and every loaded or
		// failure call runs on that thread.
		fHandler = new Handler();
		Thread aThread = new Thread(new NetworkThread());
		
		// As a daemon thread, the worker never keeps the process alive.
		aThread.setDaemon(true);
		aThread.start();
	}
	
	static public Cache get()
	{
		return gCache;
	}
	
	public interface Callback
	{
		public void loaded(String aURL, Bitmap aBitmap);
		
		public void failure(String aURL, Throwable aThrowable);
	}

	static public class QueueItem 
	{
		QueueItem(String pUrl, Callback pCallback)
		{
			url = pUrl;
			callback = pCallback;
		}

		String url;
		Callback callback;
	}
	
	private class NetworkThread implements Runnable 
	{

		@Override
		public void run() 
		{
			HttpClient aClient = new DefaultHttpClient();
			
			while(true)
			{
				final QueueItem queueItem;
				
				synchronized(fQueue)
				{
					// Wait for elements
					while(fQueue.isEmpty())
					{
						try {
							// Waits again after every wakeup until an item is queued, so
							// removeLast never meets an empty list.
							fQueue.wait();
						} catch (InterruptedException e) {} 
					}
					
					// getImage adds at the front and this takes from the back, so requests are
					// served in the order they were made.
					queueItem = fQueue.removeLast();
				}
				
				try 
				{
								
					HttpResponse aResponse = aClient.execute(new HttpGet(queueItem.url));
					
					HttpEntity aEntity = aResponse.getEntity();
					
					InputStream aStream = aEntity.getContent();
					
					// BitmapFactory returns null when the bytes do not decode, so loaded can
					// receive a null bitmap.
					final Bitmap aBitmap = BitmapFactory.decodeStream(aStream);
					
					aStream.close();
					
					aEntity.consumeContent();
					
					fHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							queueItem.callback.loaded(queueItem.url, aBitmap);
						}
					});
					
				}
				catch(final Throwable pThrowable)
				{
					fHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							queueItem.callback.failure(queueItem.url, pThrowable);
						}
					});
				}
				
			}
		}
		
	}

	public void getImage(String pURL, Callback pCallback)
	{
		// Enqueue the task
		synchronized (fQueue) 
		{
			fQueue.addFirst(new QueueItem(pURL, pCallback));
			// There is one worker, so one notify is enough to wake it.
			fQueue.notify();
		}		
	}
	
	/**
	 * Callbacks are matched by identity. A request the worker has already taken is not affected,
	 * so its callback may still fire.
	 */
	public void removeCallback(Callback xCallback)
    {
		synchronized(fQueue)
		{
			// Remove callback previously requested
            Iterator<QueueItem> queueIter = fQueue.iterator();
            while(queueIter.hasNext())
            {
            	QueueItem queueItem =  queueIter.next();
            	if(queueItem.callback ==  xCallback)
            	{
            		queueIter.remove();
            	}
            }
		}
    }
}
