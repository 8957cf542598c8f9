/*
 * Plays sound files found under a CircuitFileManager's files folder through MediaPlayer. The
 * playSound overloads keep one current player in soundMP and stop and release the previous one
 * before starting. playParallelSound starts an independent player that the caller must stop and
 * release. stopSound can end a player at once or fade it out on a timer.
 */
package com.oblavan.furetutils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CircuitSounds
{
	static MediaPlayer soundMP;
	
	public static MediaPlayer playSound(CircuitFileManager pCircuitFileManager, String pSoundFileName, boolean loop)
    {
    	return playSound(pCircuitFileManager, pSoundFileName, loop, AudioManager.STREAM_MUSIC);
    }
	
	static public MediaPlayer playSound(File pSoundFileRep, String pSoundFileName, boolean loop)
	{
		return playSound(pSoundFileRep, pSoundFileName, loop, AudioManager.STREAM_MUSIC);
	}
	
	static public MediaPlayer playSound(File pSoundFileRep, String pSoundFileName, boolean loop, int pAudioStreamType)
	{
		return playSound(new CircuitFileManager(pSoundFileRep), pSoundFileName, loop, pAudioStreamType);
	}	
	
	public static MediaPlayer playSound(CircuitFileManager pCircuitFileManager, String pSoundFileName, boolean loop, int pAudioStreamType)
    {
		// Stops and releases the old player first, then soundMP tracks the new one.
		CircuitSounds.stopSound();
        soundMP = CircuitSounds.playParallelSound(pCircuitFileManager, pSoundFileName, loop, pAudioStreamType);
        return soundMP;
    }
    
    public static MediaPlayer playParallelSound(CircuitFileManager pCircuitFileManager, String pSoundFileName, boolean loop)
    {
    	return playParallelSound(pCircuitFileManager, pSoundFileName, loop, AudioManager.STREAM_MUSIC);
    }
    
	static public class SoundVolume
	{
		/**
		 * A mutable holder, so the TimerTask can lower the volume across runs while the captured
		 * reference stays final.
		 */
		public float volume = 1.0f;
	}
	
    public static MediaPlayer playParallelSound(CircuitFileManager pCircuitFileManager, String pSoundFileName, boolean loop, int pAudioStreamType)
    {
    	// Setup errors are printed, not thrown. The caller gets the player in whatever state setup
    	// reached, or null only when constructing it failed.
    	MediaPlayer mp = null;

        try 
        {
        	mp = new MediaPlayer();
        	FileInputStream fis = new FileInputStream(pCircuitFileManager.getFileInFilesPath( pSoundFileName));
			mp.setDataSource(fis.getFD());
			mp.setLooping(loop);
			mp.setAudioStreamType(pAudioStreamType);
			mp.prepare();
			mp.start();
	        fis.close();
	        
		} 
        catch (IllegalStateException e) 
        {
			e.printStackTrace();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        return mp;
    }
    
    public static void stopSound()
    {
        CircuitSounds.stopSound(soundMP, false);
        soundMP = null; 
    }
    
    public static void stopSound(final MediaPlayer pSoundMP, boolean fadeout)
    {
 	   if (pSoundMP != null && pSoundMP.isPlaying())
 	   {
 	   	// Each 50 ms tick lowers the volume by 0.1. A fade from 1.0 therefore takes about ten
 	   	// ticks, roughly half a second, before stop and release.
 	   	final float deltaVolume = 1.0f / 10;
	   
	    if (fadeout)
		{
	    		// A daemon Timer, so the fade runs on its own thread, not the caller's.
	    		final Timer timer = new Timer(true);
				final SoundVolume volume =new SoundVolume();
				volume.volume = 1.0f;

				timer.schedule(new TimerTask() 
				{
					@Override 
					public void run() 
					{ 
					   
						volume.volume -=  deltaVolume;  

						pSoundMP.setVolume(volume.volume,volume.volume);	
							// stop when volume reaches 0
						if(volume.volume <= 0) 
						{
							timer.cancel(); 
							timer.purge();   							
							pSoundMP.stop();
							pSoundMP.release();
	   					}
	   				}
				}, 50, 50); // execute every 50ms        	
			}
	   		else
	   		{
	   			pSoundMP.stop();
	   			pSoundMP.release();
	   		}
 	  }
 	  else if (pSoundMP != null)
 	   	pSoundMP.release();
    }
}
