/*
 * Installs a circuit's content on a background task in one of three ways: it restores the stored
 * circuit, re-parses the circuit.xml already on disk, or downloads a fresh XML from the server
 * followed by the asset files that XML lists. A download writes into a tmp_circuit<id> directory
 * first and skips files whose installed MD5 already matches. Only after every file has arrived are
 * the XML and files moved into circuit<id>, the temporary directory deleted and the MD5 list
 * updated. The worker thread adds and removes a full-screen WaitingView through runOnUiThread,
 * while the error, downloadXmlState and downloadFilesState fields record how far it got. When the
 * AsyncTask finishes, it reads the error code to choose an alert and passes the result to the
 * ResultCircuit delegate.
 */
package com.oblavan.base.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblavan.base.AppManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.FilesMD5Manager;
import com.oblavan.base.gamelogic.JDPDelayedUnlockManager;
import com.oblavan.base.push.PushManager;
import com.oblavan.def.R;
import com.oblavan.furetutils.components.WaitingView;
import com.oblavan.furetutils.encrypt.Rsa;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;
import com.oblavan.utils.Files;
import com.oblavan.utils.JDPEventLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.acra.ErrorReporter;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;


public class CircuitDownloader
{
	/**
	 * Base URL for asset files, used when no per-circuit XML URL is known; the file's relative URL
	 * from the XML is appended to it.
	 */
	public static String serverBaseUrlString    = WebSerivceManager.serverUrl("https://console.circuits.example/upload/");
	/**
	 * Ends with '&' so the query string built in download can be appended directly.
	 */
	public static String serverCircuitBaseUrlString = WebSerivceManager.serverUrl("https://console.circuits.example/index.php?r=circuit/downloadxmlv1&");

	private Context context;
	private String xmlUrl = null;
	/**
	 * Race-over text taken from the circuit controller, shown as the alert message for error 3.
	 */
	private String errorDetail = null;
	/**
	 * Second line of a "KO" server reply; when set, it replaces the generic unavailable message
	 * for errors other than 2, 3 and 4.
	 */
	private String errorDetailToDisplay = null;
	
	public interface ResultCircuit {
        public void resultCircuit(Circuit circuit);
    }

	private ResultCircuit delegate;
	
	private int test;
	
	/**
	 * 0 means no error, 1 a generic failure, 2 an XML format newer than supported, 3 a race that
	 * is over, 4 an update cancelled by the user.
	 */
	private int error;
	private int circuitID;
	/**
	 * Progress marker for download: 1 temp dirs ready, 2 reply received, 3 XML validated, 4 before
	 * files, 5 files fetched, 6 files installed.
	 */
	private int downloadXmlState;
	/**
	 * Index into circuit.fileDownloads, reset to 0 and reused by the download, move and MD5 loops.
	 */
	private int downloadFilesState;
	/**
	 * Stays -1 until the XML has been parsed and its file list size is known.
	 */
	private int downloadFilesCount;
	/**
	 * Sent to the server as f3pid and written into the circuit controller by downloadResult.
	 */
	private int fromPlayerId;

	private Circuit circuit = null;
	
	private String baseFilesUrl;

	/**
	 * Runs restore or installation off the UI thread, then shows any error alert and hands the
	 * result to downloadResult on the UI thread.
	 */
	private class DownloadCircuitTask extends AsyncTask<Integer, Integer, Circuit> {
		private boolean update = false;
		private Activity activity;
		private int installerType;

		public DownloadCircuitTask(Activity act,int it)  {
			activity = act;

			// 0 restores when canRestoreCircuit allows it and downloads otherwise, 1 always
			// downloads, and 2 re-parses the local XML; any other value leaves installerType at 0.
			if (it == 0) {
				if (Settings.getInstance().canRestoreCircuit(circuitID)) {
					installerType = 0;
				}
				else {
					installerType = 1;
				}
			}
			else if (it == 1) {
				installerType = 1;
			}
			else if (it == 2) {
				installerType = 2;
			}

			// Affects only which "update the app" message is shown for error 2.
			update = false;
			if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuitID)) {
				update = true;
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Circuit doInBackground(Integer... params) {
			Circuit val = null;

			if (installerType == 0) {
				// restore the stored circuit
				val = Settings.getInstance().loadCircuit(circuitID);
			}

			// A restore that returns null falls through to a full installation, so type 0 still
			// ends with a circuit when the stored copy cannot be loaded.
			if (val == null) {
				// Installation
				if (installerType == 2) {
					reParseXML(true, activity);
				}
				else {
					download(activity);
				}

				// The circuit is returned only when no error code was set; error 4 therefore
				// yields null even though the XML was parsed.
				int er = getError();

				if (er == 0) {
					val = getCircuit();
				}
			}

			return val;
		}

		@Override
		protected void onPostExecute(Circuit result) {
			String message = null;

			if (result == null) {
				int err = getError();

				// Error 2 asks the user to update the app, with different wording when the circuit
				// was already owned and downloaded.
				if (err == 2) {
					if (update) {
						message = Settings.getString("jdp_UpdateApp2");
					}
					else {
						message = Settings.getString("jdp_UpdateApp");
					}
				}
				else if (err == 3) {
					message = errorDetail;
				}
				else if (err != 4) {
					JDPEventLogger.getInstance().addEvent("Download failed " + circuitID);
					if (errorDetailToDisplay != null) {
						message = errorDetailToDisplay;
					} else {
						message = Settings.getString("jdp_CircuitUnavailable");
					}
				}
			}

			if (message != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message).setCancelable(true);
				// A Retry button is offered only for the generic error 1, and only when the app
				// flag allows it.
				boolean showOK = ((error == 1) && AppManager.PROPOSE_RETRY_WHEN_CIRCUIT_DOWNLOAD_FAILED);

				if (showOK) {
					builder.setPositiveButton(Settings.getString("jdp_Retry"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Retry starts a new task with the same installerType; a value of 0
							// makes the constructor re-run the canRestoreCircuit choice.
							dialog.cancel();

							// Try again to install
							new DownloadCircuitTask(activity, installerType).execute();
						}
					});
					builder.setNegativeButton(Settings.getString("jdp_Cancel"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							downloadResult(result, activity);
						}
					});
				}
				else {
					builder.setPositiveButton(Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							downloadResult(result, activity);
						}
					});
				}
				AlertDialog alert = builder.create();
				// The back key cannot dismiss this alert, so the flow continues only through a
				// button: either downloadResult or a new retry task.
				alert.setCancelable(false);
				alert.show();
			}
			else {
				// A successful result, or an error 4 with no message, is delivered without any
				// dialog.
				downloadResult(result, activity);
			}
		}
	}

	protected void showWaitingDialog(Activity origAct,String message)
	{
		// The overlay is attached to whichever activity Settings reports as running, which may
		// differ from the caller's.
		Activity act = Settings.getInstance().runningActivityOrTopActivity(origAct);
		// This only logs the case; the overlay is still added even when the chosen activity's root
		// view is not shown.
		if (!act.getWindow().getDecorView().getRootView().isShown()) {
			//error case
			JDPEventLogger.getInstance().addEvent("showWaitingDialog with not running activiyy "+act+" origActivity="+origAct+" portalActiviy="+Settings.getInstance().portalActivity+" engineActiviy="+PlayingManager.getInstance().engineActivity);
		}

		// The background and front drawables may be null when those resources are absent.
		waitingView = new WaitingView(act,message,Settings.getDrawableOrNull("jdp_downloadbgimage"),Settings.getDrawableOrNull("jdp_downloadfrontimage"),act.getResources().getDrawable(R.drawable.jdp_progress_drawable));
		waitingView.setProgressBarPosAndSize(AppManager.WAIT_PROGRESSBAR_HEIGHT, AppManager.WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO, AppManager.WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP);
		// Semi-transparent black so that the screen underneath stays partly visible.
		waitingView.setBackgroundColor(0x66000000);
		act.addContentView(waitingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

		// The side menu is hidden while the overlay is up; downloadResult shows it again only when
		// the result is null.
		if ((act instanceof SideMenuTabActivity)) {
			((SideMenuTabActivity)act).hide();
		}
	}
	/**
	 * Set and cleared on the UI thread; the worker's progress runnables check it for null because
	 * it may already have been removed.
	 */
	WaitingView waitingView = null;

	protected void resetErrors()
	{
		// Called at the start of reParseXML and download so that a retry does not inherit codes or
		// texts from a previous attempt.
		error = 0;
		errorDetail = null;
		errorDetailToDisplay = null;
	}



	boolean userCancelUpdate;
	boolean waitingUserReply;
	
	Object lock = new Object();


	/**
	 * Only stores parameters; nothing is read or fetched until asyncCircuitDownload, download or
	 * reParseXML is called.
	 */
	public CircuitDownloader(Context ctx, int cid, String xmlUrlAddress, final int tst, int playerid)
	{
		context = ctx;
		test = tst;

		circuitID = cid;
		downloadXmlState = 0;
		downloadFilesState = 0;
		downloadFilesCount = -1;
		resetErrors();
		
		fromPlayerId = playerid;

		xmlUrl = xmlUrlAddress;
	}




	/**
	 * Rebuilds the Circuit from circuit<id>/circuit.xml already on disk, optionally saves it and
	 * resets its delayed-unlock state, and sets error 1 on any failure.
	 */
	public void reParseXML(boolean save,final Activity activity)
	{
        resetErrors();

		try
		{
			//show download screen
			if (activity != null)
			{
			    activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showWaitingDialog(activity, "");
					}
				});
			}
			
			String circuitStr = "circuit" + circuitID;
			// Same installed directory that download moves files into.
			File circuitDir = context.getFileStreamPath(circuitStr);
	        File circuitXmlFile = new File(circuitDir, "circuit.xml");
	
			StringBuffer sbuf = new StringBuffer(10000);

			BufferedReader reader = null;
			reader = new BufferedReader(new FileReader(circuitXmlFile));
			
			char[] charArray = new char[1024];
			while (true)
			{
				// Reads 1024-char chunks until read returns -1, appending only the nbChar
				// characters actually read.
				int nbChar = reader.read(charArray);
				if (nbChar == -1) break;
				sbuf.append(String.valueOf(charArray, 0, nbChar));
				charArray = new char[1024];
			}
			reader.close();
			
			String xmlContent = sbuf.toString();
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	
	        XMLReader xr = sp.getXMLReader();
	        CircuitXMLHandler circuitXMLHandler = new CircuitXMLHandler();
	        xr.setContentHandler(circuitXMLHandler);
	        xr.parse(new InputSource(new StringReader(xmlContent)));
	        circuit = circuitXMLHandler.circuit;
	        
	        // Saving also clears the delayed-unlock state for this circuit ID, as a fresh download
	        // does.
	        if (save)
	        {
	        	Settings.getInstance().saveCircuit(circuit);
                JDPDelayedUnlockManager.getInstance().resetCircuitState(circuit.ID);
	        }
		}
	    catch (Exception e)
	    {
            // Keeps any more specific code already set and records 1 otherwise.
            if (error == 0) error = 1;

            Debug.error("JDP_DOWNLOAD", "" + e);
	        e.printStackTrace();
	    }

		// The overlay is removed on the UI thread whether parsing succeeded or failed.
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			        if (waitingView != null)
			        {
			        	((ViewGroup)waitingView.getParent()).removeView(waitingView);
			        	waitingView = null;
			        }
				}
			});
		}
	}
	/**
	 * Fetches and validates the circuit XML, downloads the listed files into a temp directory,
	 * installs them, then waits for the screen to be on before registering the circuit; each
	 * failure is turned into an error code.
	 */
	public void download(final Activity activity)
	{
        resetErrors();

        // A partial wake lock keeps the CPU running during the transfer; it is released after the
        // catch block, so failed downloads release it too.
        PowerManager pm = (PowerManager) Settings.getInstance().applicationContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "circuits:downloadwavelock");
        wl.acquire();
		try
		{
			//show download screen
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showWaitingDialog(activity, Settings.getString("jdp_Downloading") + "\n" + Settings.getString("jdp_LongOperation"));
				}
			});
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
			new DefaultHttpClient();
			
			// Any leftover temp directory from an earlier attempt is deleted first, so only files
			// from this run can be moved into place.
			String tmpCircuitStr = ("tmp_circuit" + circuitID);
			File circuitDir = context.getFileStreamPath(tmpCircuitStr);
			if (circuitDir.exists())
				Files.deleteDirectory(circuitDir, true);
			if (!circuitDir.exists())
				circuitDir.mkdir();

			File circuitFilesDir = new File(circuitDir, "files");
			if (!circuitFilesDir.exists())
				circuitFilesDir.mkdirs();
			
			downloadXmlState = 1;

		    // The circuit ID travels RSA-encrypted and URL-encoded; the remaining parameters
		    // describe the app, OS, device, player and language.
		    String paramStr = "ecid=";
		    
		    paramStr += URLEncoder.encode(Rsa.encryptByPublic(""+circuitID), "UTF-8");

		    paramStr += "&";
		    //test mode flag
		    if (test == 1) {
			    paramStr += "test=1";
		    }
		    else {
			    paramStr += "test=0";
			}

		    //context
		    paramStr += "&";
		    paramStr += "app_id="+AppManager.getInstance().search_application;
			paramStr += "&";
			paramStr += "os=1";
			paramStr += "&";
			paramStr += "osversion="+Build.VERSION.SDK_INT;
		    paramStr += "&";
			String modelDevice = Build.MODEL;
			if (modelDevice==null) {
				modelDevice = "null";
			}
			// The model name is cut to its first 16 characters, so an 18-character model sends
			// only the first 16.
			paramStr += "device="+ URLEncoder.encode(modelDevice.length()>=16 ? modelDevice.substring(0,16):modelDevice, "UTF-8");
		    paramStr += "&";
			String deviceUDID = SimpleUDIDManager.getInstance().getOpenUDID();
			paramStr += "deviceid="+URLEncoder.encode(deviceUDID, "UTF-8");
		    paramStr += "&";
			paramStr += "f3pid="+fromPlayerId;
		    paramStr += "&";
			paramStr += "lang="+ Locale.getDefault().getLanguage();

			String timestamp = ""+ TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
		    paramStr += "&";
			paramStr += "time="+ timestamp;
		    paramStr += "&";
			// The check value is the encrypted timestamp followed by "CIRCUITS", paired with the
			// plain time parameter.
			paramStr += "check="+URLEncoder.encode(Rsa.encryptByPublic(timestamp + "CIRCUITS"), "UTF-8");

			// This is reused after installation to decide whether the stored circuit's state is
			// copied into the new one.
			boolean update = Settings.getInstance().canRestoreCircuit(circuitID);

		    paramStr += "&";
			paramStr += "update="+(update?"1":"0");

            URL circuitUrl;
            String urlAddress;
            
	    	// A URL given to the constructor wins; otherwise one remembered from an earlier
	    	// download of this circuit is used.
	    	if (xmlUrl == null)
	    	{
	    		//check in local
				xmlUrl = Settings.getInstance().sharedPreferencesReadString("xml" + circuitID, "xmlurls");
	    	}


            if (xmlUrl == null)
            {
	            baseFilesUrl = serverBaseUrlString;
                urlAddress = serverCircuitBaseUrlString + paramStr;
			}
			else
			{
		    	Settings.getInstance().sharedPreferencesWriteString(xmlUrl, "xml" + circuitID, "xmlurls");
	            // Assets sit beside the XML, so a URL a/b/c.xml gives a/b/file_downloads/ as the
	            // base for file URLs.
	            baseFilesUrl = xmlUrl.substring(0, xmlUrl.lastIndexOf('/'))+"/file_downloads/";
                urlAddress = xmlUrl;
			}

			JDPEventLogger.getInstance().addEvent("Download xml "+urlAddress+" base url for assets : "+baseFilesUrl);

	        circuitUrl = new URL(urlAddress);
	      	HttpURLConnection urlConn = (HttpURLConnection) circuitUrl.openConnection();
	        // Caching is turned off on both the client and through headers, so an updated XML is
	        // not served from a cache.
	        urlConn.setUseCaches(false);
            urlConn.setDefaultUseCaches(false);
            urlConn.setRequestProperty("Pragma", "no-cache");
            urlConn.setRequestProperty("Cache-Control", "no-cache");
            urlConn.setRequestProperty("Expires", "0");

	        InputStream in = urlConn.getInputStream();
			InputStreamReader reader;
			reader = new InputStreamReader(in, "UTF-8");
			BufferedReader breader = new BufferedReader(reader);

			StringBuffer sbuf = new StringBuffer(10000);
			char[] charArray = new char[1024];
			while (true)
			{
				int nbChar = breader.read(charArray);
				if (nbChar == -1) break;
				sbuf.append(String.valueOf(charArray, 0, nbChar));
				charArray = new char[1024];
			}
			breader.close();

			final String xmlContent = sbuf.toString();
			
			//check if this was error message
			downloadXmlState = 2;
			// A reply starting with "KO" is an error message rather than XML; its second line, if
			// present, becomes the text shown to the user.
			if (xmlContent.startsWith("KO"))
			{

			    String[] msgArr = xmlContent.split("\n");
			    if (msgArr.length > 1) {
			        errorDetailToDisplay = msgArr[1];
			    }

				throw new Exception(xmlContent);
			}
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();
	
	        XMLReader xr = sp.getXMLReader();
	        // External entities are turned off where the parser supports it, and parsing goes
	        // ahead either way.
	        try {
	        	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        }
	        catch (Exception e) {
	        	// parser does not support these features
	        }
	        CircuitXMLHandler circuitXMLHandler = new CircuitXMLHandler();
	        xr.setContentHandler(circuitXMLHandler);

            StringReader stringReader = new StringReader(xmlContent);
	        xr.parse(new InputSource(stringReader));
	        circuit = circuitXMLHandler.circuit;

	        //subscribe to the push topic of this circuit
	        boolean subscribe = true;
	        // Circuits linked to a scenario subscribe to the scenario circuit's topic instead of
	        // their own ID.
	        if (circuit.f3ScenarioCircuitId > 0)
	        {
				PushManager.getInstance().subsribeTopic("circuit_" + circuit.f3ScenarioCircuitId, subscribe);
	        }
	        else
	        {
				PushManager.getInstance().subsribeTopic("circuit_" + circuit.ID, subscribe);
	        }
	        
	        // Codes 3 and 2 are set before throwing, so the catch keeps them instead of replacing
	        // them with 1.
	        if (circuit.controller.isRaceOver())
	        {
	        	error = 3;
	        	errorDetail = circuit.controller.getRaceOverText();
	        	throw new Exception("Can't download this circuit (id="+circuit.ID+"), the race is over.");
	        }
	        
	        if (circuit.formatVersion > ParamsManager.getInstance().XML_MAX_FORMAT_VERSION())
	        {
	        	error = 2;
	        	throw new Exception("Can't download this circuit (id="+circuit.ID+"), its xml format is "+circuit.formatVersion+" and must be <= "+ParamsManager.getInstance().XML_MAX_FORMAT_VERSION());
	        }
	        
	        downloadXmlState = 3;
	        
	        File circuitXmlFile = new File(circuitDir, "circuit.xml");
	        
        	// Written into the temp directory only; the installed circuit.xml is replaced after
        	// every file has been fetched.
        	FileOutputStream fos = new FileOutputStream(circuitXmlFile);
        	fos.write(xmlContent.getBytes());
        	fos.close();
        	

			//wait for a possible user cancel of the update
        	downloadXmlState = 4;
        	userCancelUpdate = false;
        	waitingUserReply = false;

        	// If userCancelUpdate is set when checked, error 4 is recorded and nothing else in
        	// this branch runs, so the installed circuit stays untouched.
        	synchronized (lock)
        	{
	        	while (waitingUserReply == true)
	        	{
	        		Thread.sleep(100);
	        	}
	        	if (userCancelUpdate)
	        	{
	        		error = 4;
	        	}
	        	else
	        	{
	        
	        // fileDownloads, fileDownloadsURLs, fileDownloadsBytes and fileDownloadsMD5 are read
	        // at the same index, one entry per file.
	        downloadFilesCount = circuit.fileDownloads.size();
	        
			String circuitStr = "circuit" + circuitID;
			File savedCircuitDir = context.getFileStreamPath(circuitStr);

	        //every listed file must stay inside the files directories
	        for (int i = 0; i < downloadFilesCount; i++)
	        {
	        	String name = circuit.fileDownloads.get(i);
	        	if (name == null || name.length() == 0) continue;
	        	String relPath = "files" + "/" + name;
	        	// Each name must resolve inside the files directory of both the temp and installed
	        	// trees; one failing name aborts the whole download with error 1.
	        	if (!isInsideDir(new File(circuitDir, "files"), new File(circuitDir, relPath))
	        			|| !isInsideDir(new File(savedCircuitDir, "files"), new File(savedCircuitDir, relPath)))
	        	{
	        		throw new Exception("Can't download this circuit (id="+circuit.ID+"), invalid file name: "+name);
	        	}
	        }
	        
	        // Adds up the declared sizes; when no sizes are listed the total stays 0 and progress
	        // counts files instead of bytes.
	        long totalToDownload = 0;
	        if (circuit.fileDownloadsBytes != null)
	        {
		        for (Integer b : circuit.fileDownloadsBytes)
		        {
		        	totalToDownload += b;
		        }
	        }

	        // Byte mode uses a 0 to 100 percent bar, while count mode uses a bar whose maximum is
	        // the number of files.
	        if (totalToDownload > 0)
	        {
		        activity.runOnUiThread(new Runnable() {
		                public void run() {
		        			if (waitingView != null)
		        			{
		        				waitingView.setProgressBarProgress(0);
		        				waitingView.setProgressBarMax(100);
		       				}
		                }
		            });
	        }
	        else
	        {
		        activity.runOnUiThread(new Runnable() {
		                public void run() {
		        			if (waitingView != null)
		        			{
		        				waitingView.setProgressBarProgress(0);
		        				waitingView.setProgressBarMax(downloadFilesCount);
		        			}
		                }
		            });
	        }
	        
	        downloadFilesState = 0;
	
	        long doneBytes = 0;
	        long px = 0;
	        
	        while (downloadFilesState < downloadFilesCount)
	        {
		        String fileName = circuit.fileDownloads.get(downloadFilesState);
	        	if (fileName.length() > 0)
	        	{
	        		int newDownloadPercent = 0;
	        		int lastDownloadPercent = 0;
	        		
	        		if (totalToDownload > 0)
	        		{
	        			// px holds this file's declared size and is added to doneBytes once the
	        			// file is handled.
	        			px = circuit.fileDownloadsBytes.get(downloadFilesState);
	        		}
	        		
	        		String md5 = null;
	        		int fileNum = circuit.fileDownloadsMD5.size();
	        		// The MD5 list may be shorter than the file list; files without an MD5 are
	        		// always downloaded.
	        		if (fileNum > downloadFilesState)
	        		{
	        			md5 = circuit.fileDownloadsMD5.get(downloadFilesState);
	        		}
	        		
	    	        boolean fileAlreadyDownloaded = false;
			        
	    	        //check MD5 of the already installed file
	    	        if (md5 != null)
	    	        {
		    	        String key = "files" + "/" + fileName;
	    	        	File file = new File(savedCircuitDir, key);

	    	        	if (file.exists() == true)
	    	        	{
	    	        	    // A cached MD5 is tried first, and the file is hashed only when the
	    	        	    // cache has none; a hashing failure just forces a download.
	    	        	    String md5Dir = FilesMD5Manager.getInstance().getMD5(file.getPath(),circuit.ID);
	    					if (md5Dir == null) {
								try {
									md5Dir = Files.md5(file);
								}
								catch (Exception e) {
									//handled
								}
							}
	    					if (md5Dir != null)
	    					{
		    	        		if (md5Dir.equalsIgnoreCase(md5) == true)
		    	        		{
		    	        			fileAlreadyDownloaded = true;
		    	        		}
	    					}

	    	        	}
	    	        }

    	        	// Matching files are not fetched and so never appear in the temp tree, which
    	        	// keeps the installed copy in place during the move step.
    	        	if (fileAlreadyDownloaded == false)
    	        	{
			        	String url = circuit.fileDownloadsURLs.get(downloadFilesState);

						String kp = "files" + "/" + fileName;
			        	File file = new File(circuitDir, kp);

			        	File parentF = file.getParentFile();
			        	if (parentF.exists() == false)
			        		parentF.mkdirs();

			        	
		    	        String fileUrlAddress = baseFilesUrl + url;
		    	        circuitUrl = new URL(fileUrlAddress);
		    	      	URLConnection fileConn = circuitUrl.openConnection();
                        fileConn.setUseCaches(false);
                        fileConn.setDefaultUseCaches(false);
                        fileConn.setRequestProperty("Pragma", "no-cache");
                        fileConn.setRequestProperty("Cache-Control", "no-cache");
                        fileConn.setRequestProperty("Expires", "0");
                        
		    	        in = fileConn.getInputStream();

		    			FileOutputStream out = new FileOutputStream(file);
		    			
		    			byte[] bytes = new byte[1024];
		    			int nbBytes = 0;
		    			long total = 0;
		    			

		    	        if (totalToDownload > 0)
		    	        {
		        			// The starting percent for this file, so only real increases trigger
		        			// UI updates.
		        			lastDownloadPercent = (int)((float)(doneBytes + total) * 100.0 / (float)(totalToDownload));
		        		}

		    			while ((nbBytes = in.read(bytes)) > 0)
		    			{
	    					out.write(bytes, 0, nbBytes);
	    					total += nbBytes;

	    					//DL update
	    					if (totalToDownload > 0)
	    					{
	        	        	    newDownloadPercent = (int)((float)(doneBytes + total) * 100.0 / (float)(totalToDownload));
	        	        	    // Posting only when the integer percent rises limits UI updates to
	        	        	    // about one per percent rather than one per 1024-byte chunk.
	        	        	    if (newDownloadPercent > lastDownloadPercent)
	        	        	    {
	        	        	    	lastDownloadPercent = newDownloadPercent;

	        	        	    	final int percent = lastDownloadPercent;
	        	        	    	activity.runOnUiThread(new Runnable() {
	    	        	        	        public void run() {
	    	        	        	        	if (waitingView != null)
	    	        	        	        		waitingView.setProgressBarProgress(percent);
	    	        	        	        }
	    	        	        	    });
	        	        	    }
	        	        	}
		    			}
		    			
		    			in.close();
		    			out.flush();
		    			out.close();
    	        	}
		        	
		        	// Advances by the declared size even for skipped files; with sizes 200 and
		        	// 300, the bar reads 40 after the first file and 100 after the second.
		        	doneBytes += px;

	        		if (totalToDownload > 0)
	        		{
	        	        final int donePercent = (int)((float)doneBytes * 100.0 / (float)(totalToDownload));
	        	        activity.runOnUiThread(new Runnable() {
	    	        	        public void run() {
	    	        	        	if (waitingView != null)
	    	        	        		waitingView.setProgressBarProgress(donePercent);
	    	        	        }
	    	        	    });
	        		}
	        		else
	        		{
		        	    activity.runOnUiThread(new Runnable() {
		    	        	    	// Copied when the runnable is created, because
		    	        	    	// downloadFilesState changes before the UI thread runs it;
		    	        	    	// after file 3 the bar shows 3.
		    	        	    	int px = downloadFilesState + 1;
		    	        	        public void run() {
		    	        	        	if (waitingView != null)
		    	        	        		waitingView.setProgressBarProgress(px);
		    	        	        }
		    	        	    });
	        		}
		        }
	        	downloadFilesState++;
	        }


			downloadXmlState = 5;

			//download is finished, replace the current xml with the downloaded one
	        File currentFiles = new File(savedCircuitDir, "circuit.xml");
        	if (currentFiles.exists())
        	{
        		currentFiles.delete();
        	}
        	
        	File parentF = currentFiles.getParentFile();
        	if (parentF.exists() == false)
        		parentF.mkdirs();

			// The new XML replaces the installed one only after all files downloaded; an earlier
			// exception leaves the old XML in place.
			circuitXmlFile.renameTo(currentFiles);


			//move the downloaded files from the tmp dir
			downloadFilesState = 0;
	        // Moves each file present in the temp tree over its installed counterpart, then the
	        // temp directory is deleted.
	        while (downloadFilesState < downloadFilesCount)
	        {
		        String fileName = circuit.fileDownloads.get(downloadFilesState);
	        	String downloadedPath = "files" + "/" + fileName;
	        	File file = new File(circuitDir, downloadedPath);
	        	String versionedPath = "files" + "/" + fileName;
	        	File versionedFile = new File(savedCircuitDir, versionedPath);
	        	if (file.exists()) {
	        		if (versionedFile.exists())
		        	{
	        			versionedFile.delete();
		        	}
		        	parentF = versionedFile.getParentFile();
		        	if (parentF.exists() == false)
		        		parentF.mkdirs();
			        file.renameTo(versionedFile);
	        	}
	        	downloadFilesState++;
	        }
	        
	        //delete tmp dir
	        Files.deleteDirectory(circuitDir, true);



	        
	        //Update MD5 list
	        downloadFilesState = 0;
	        // Records the declared MD5 of each installed file so that the next update can skip
	        // unchanged files without hashing them.
	        while (downloadFilesState < downloadFilesCount)
	        {
		        String fileName = circuit.fileDownloads.get(downloadFilesState);
	        	if (fileName.length() > 0) {
	        		String md5 = null;
	        		int fileNum = circuit.fileDownloadsMD5.size();
	        		if (fileNum > downloadFilesState) {
	        			md5 = circuit.fileDownloadsMD5.get(downloadFilesState);
	        		}

	        		//keep list of md5
					if (md5 != null) {

						String key = "files" + "/" + fileName;
						File file = new File(savedCircuitDir, key);
						if (file.exists()) {
							FilesMD5Manager.getInstance().setMD5(md5, file.getPath(), circuit.ID);
						}

					}
        		}

        		downloadFilesState++;
	        }
	        
	        


			
			downloadXmlState = 6;

        	//wait until the screen has been on for 1.5 seconds
        	PowerManager pwmgr = (PowerManager) Settings.getInstance().portalActivity.getSystemService(Activity.POWER_SERVICE);
			// Busy-waits until the screen has been continuously on for 1500 ms; turning it off
			// resets the timer, and even with the screen already on the loop runs for 1.5 seconds.
			boolean screenIsOn = pwmgr.isScreenOn();
			long startTime = -1;
			long delay = 1500;
			while (!screenIsOn || (delay > 0))
			{
				Thread.yield();
				screenIsOn = pwmgr.isScreenOn();
				if (screenIsOn)
				{
					if (startTime == -1)
					{
						startTime = System.currentTimeMillis();
					}
					long now = System.currentTimeMillis();
					delay = 1500 - (now - startTime);
				}
				else
				{
					startTime = -1;
				}
	        }
			
			// For an update, the progress state of the stored circuit is copied into the new one
			// and its update-available flag is cleared.
			if (update)
			{
				//copy the state of the stored circuit into the new one
				Circuit rawLoadedVersion = Settings.getInstance().loadCircuit(circuitID);
				circuit.controller.copyState(rawLoadedVersion);
				circuit.controller.updateAvailable = 0;
			}
			
	        // Registering happens after the files are in place and before the first-install extras
	        // below.
	        Settings.getInstance().circuitDownloaded(circuit);

	        // Only a first installation resets delayed unlocks and may mark bag objects as viewed.
	        if (update == false)
	        {
	            JDPDelayedUnlockManager.getInstance().resetCircuitState(circuit.ID);

		        if (circuit.objectsViewedAfterFirstDownload > 0)
		        {
		        	circuit.controller.setBagObjectsViewed();
		        	circuit.controller.save();
		        }
	        }
	        	}
        	}
						
		}
		catch (Exception e)
		{
			JDPEventLogger.getInstance().addEvent("Download failed for circuit ID="+circuitID+" , exception "+e.getLocalizedMessage());
			e.printStackTrace();

			ErrorReporter.getInstance().handleSilentException(e);

            // Codes 2 and 3 set before the throw survive; anything else becomes the generic 1.
            if (error == 0) error = 1;

            Debug.error("JDP_DOWNLOAD", "" + e);
		}
		
		// The overlay is removed whether the download succeeded, failed or was cancelled.
		activity.runOnUiThread(new Runnable() {
	        public void run() {
		        if (waitingView != null)
		        {
		        	((ViewGroup)waitingView.getParent()).removeView(waitingView);
		        	waitingView = null;
		        }
	                }
	    });

		wl.release();
	}

	/**
	 * Compares canonical paths with a trailing separator, so files/a.png passes while ../x or a
	 * sibling such as files2/a.png fails.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException
	{
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Read by the task after download or reParseXML to decide whether a circuit is returned and
	 * which alert to show.
	 */
	public int getError()
	{
		return error;
	}
	
	public int getDownloadXmlState()
	{
		return downloadXmlState;
	}
	
	public int getDownloadFilesState()
	{
		return downloadFilesState;
	}
	
	public int getDownloadFilesCount()
	{
		return downloadFilesCount;
	}
	
	public Circuit getCircuit()
	{
		return circuit;
	}
	
	/**
	 * A player ID already stored in the circuit overrides the one given to the constructor, and
	 * the delegate must be set before the task starts.
	 */
	public void asyncCircuitDownload(Activity act,int installerType,ResultCircuit delegate)
	{
        Circuit circuit = Settings.getInstance().loadCircuit(circuitID, act);
        
        if (circuit != null)
        {
            if (circuit.controller.f3PlayerId > 0)
            {
                fromPlayerId = circuit.controller.f3PlayerId;
            }
        }
        
		this.delegate = delegate;
		new DownloadCircuitTask(act,installerType).execute();
	}

	/**
	 * Nothing happens without a delegate; otherwise a known player ID is saved into the circuit
	 * before the delegate receives it.
	 */
	private void downloadResult(Circuit circuit,Activity activity) {
		if (delegate != null) {
	        //if needed store the player_id from user
	        if (fromPlayerId > 0 && circuit != null) {
	            circuit.controller.f3PlayerId = fromPlayerId;
	            circuit.controller.save();
	        }

			delegate.resultCircuit(circuit);

			// A failed result brings back the side menu hidden by showWaitingDialog.
			if (circuit == null) {
				//restore menu tab
				if ((activity instanceof SideMenuTabActivity)) {
					((SideMenuTabActivity)activity).show();
				}
			}
		}
	}

}
