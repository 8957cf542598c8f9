/*
 * Decides which action one circuit's button offers (play, buy or download) and carries it out.
 * getActionText, getActionDrawable and defaultAction test the same ownership, download and
 * purchase conditions with the same precedence, so label, icon and click agree. A successful
 * purchase starts a download. A finished download comes back through resultCircuit, which
 * announces the library change and normally launches the game.
 */
package com.oblavan.base.gamelogic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblavan.base.AppManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.PurchaseManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.utils.JDPEventLogger;
import com.quavadex.baladenigm.ui.ConnexionActivity;

public class CircuitActions implements CircuitDownloader.ResultCircuit
{
  /**
   * Replaced by the full Circuit once a download completes, so later calls use the downloaded
   * data.
   */
  public CircuitShort circuit;
  /**
   * Passed to every CircuitDownloader this class creates; objectId goes to launchGame instead.
   */
  int fromPlayerId = -1;
  int objectId = -1;

  protected boolean downloading = false;
  
  public CircuitActions(CircuitShort circuit, int objectId, int fromPlayerId)
  {
    this.circuit = circuit;
    this.fromPlayerId = fromPlayerId;
    this.objectId = objectId;
  }
  
  
  public String getActionText()
  {
    if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
    {
      return Settings.getString("jdp_Play");
    }
    
    // Same buy condition as in getActionDrawable and defaultAction, so the label matches what a
    // click does.
    if (ParamsManager.getInstance().IN_APP_PURCHASES() && !circuit.isFree() && !Settings.getInstance().isCircuitOwned(circuit.ID))
    {
      // the walks app's paid walks show the walk account's login instead of a price
      return AppManager.getInstance().isAppQuavadex() ? circuit.buttonText() : circuit.price;
    }

    String downloadText = Settings.getString("jdp_Download");
    // A size of 0 or less leaves the plain download label with no size suffix.
    if (circuit.downloadSize > 0) {
        // Integer division by 1 << 20 = 1,048,576 turns 3,500,000 into 3, shown as "(3MB)".
        // 500,000 gives 0, which is raised to 1 so no size reads as 0MB.
        int MEGA = 1 << 20;
        // If size is less than 1 MB
        int downloadSizeInMB =  circuit.downloadSize / MEGA;
        if (downloadSizeInMB < 1)
            downloadSizeInMB = 1;
        downloadText += " (" + downloadSizeInMB + "MB)";
    }
    return downloadText;
  }

  public Drawable getActionDrawable(boolean inCell)
  {
    if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
    {
      return (inCell ? Settings.getDrawable("jdp_cellplaybutton") : Settings.getDrawable("jdp_circuitplaybutton"));
    }

    if (ParamsManager.getInstance().IN_APP_PURCHASES() && !circuit.isFree() && !Settings.getInstance().isCircuitOwned(circuit.ID))
    {
      return (inCell ? Settings.getDrawable("jdp_cellbuybutton") : Settings.getDrawable("jdp_circuitbuybutton"));
    }
    
    return (inCell ? Settings.getDrawable("jdp_celldownloadbutton") : Settings.getDrawable("jdp_circuitdownloadbutton"));
  }
  
  public void actionBuy()
  {
    // On success the listener goes straight to actionDownload, so a bought circuit is fetched at
    // once.
    PurchaseManager.getInstance().purchase(Settings.getInstance().topActivity(), circuit.inAppPurchase, new PurchaseManager.PurchaseManagerListener() {
      @Override
      public void purchaseOver(boolean result, final String message)
      {
        if (result)
        {
          actionDownload();
        }
        else
        {
          // The failure popup is posted with runOnUiThread so it shows on the UI thread whichever
          // thread calls purchaseOver. The listener's message fills the placeholder in
          // jdp_BuyProblem.
          Settings.getInstance().topActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
              String msg = Settings.getString("jdp_BuyProblem");
              msg = String.format(msg, message);
              PopupManager.getInstance().info(Settings.getInstance().topActivity(), null, msg, null);
            }
            });
        }
      }
    });
  }
  
  public void actionPlay()
  {
    JDPEventLogger.getInstance().addEvent("Launch game : " + circuit.ID);
    PlayingManager.getInstance().launchGame(circuit.ID, objectId, null, false, true);
  }

  public void actionRestart()
  {
    JDPEventLogger.getInstance().addEvent("Restart download : " + circuit.ID);
    // Unlike actionDownload, this leaves the downloading flag unchanged, and it passes 2 where
    // actionDownload passes 1.
    new CircuitDownloader(Settings.getInstance().applicationContext, circuit.ID, null, circuit.test, fromPlayerId).asyncCircuitDownload(Settings.getInstance().topActivity(), 2, this);
  }

  public boolean isDownloading() {
	  return downloading;
  }
  public void actionDownload()
  {
    // Set before the downloader is created, so isDownloading reports true for the whole request.
    downloading = true;
    JDPEventLogger.getInstance().addEvent("Download game : " + circuit.ID);
    new CircuitDownloader(Settings.getInstance().applicationContext, circuit.ID, null, circuit.test, fromPlayerId).asyncCircuitDownload(Settings.getInstance().topActivity(), 1, this);
  }
  @Override
  public void resultCircuit(Circuit circuit)
  {
	  // Cleared first, so isDownloading is false after both a success and a null (failed) result.
	  downloading = false;
    if (circuit != null)
    {
      // The parameter shadows the field; the full Circuit is stored in the CircuitShort-typed
      // field.
      this.circuit = circuit;
      
      // Broadcast from the top activity so receivers registered for LIBRARY_CHANGED can refresh.
      Intent broadcastIntent = new Intent();
      broadcastIntent.setAction("com.oblavan.base.LIBRARY_CHANGED");
      Settings.getInstance().topActivity().sendBroadcast(broadcastIntent);
      
      // When the top activity is the portal, launched from an intent URI whose data
      // checkIntentUriData accepts, the method returns here without launching the game.
      if (Settings.getInstance().portalActivity != null && Settings.getInstance().topActivity() == Settings.getInstance().portalActivity && 
          Settings.getInstance().portalActivity.isLaunchedWithIntentUri() && Settings.getInstance().portalActivity.checkIntentUriData())
      {
        return;
      }

      actionPlay();
    }
    else 
    {
      // After a failed download, a portal activity that reports itself not showable is finished.
      if ((Settings.getInstance().portalActivity != null) && (!Settings.getInstance().portalActivity.isShowable() ))
      {
        Settings.getInstance().portalActivity.finish();
      }
    }
  }
  
  /**
   * Owned-and-downloaded is tested first, so such a circuit plays even if it is paid.
   */
  public void defaultAction()
  {
    if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
    {
      actionPlay();
    }
    else if (!circuit.isFree() && !Settings.getInstance().isCircuitOwned(circuit.ID) && ParamsManager.getInstance().IN_APP_PURCHASES())
    {
      // the walks app's paid walks are owned through the walk account
      if (AppManager.getInstance().isAppQuavadex())
        ConnexionActivity.launchFrom(Settings.getInstance().topActivity());
      else
        actionBuy();
    }
    else
    {
      actionDownload();
    }
  }

  public View.OnClickListener getActionClickListener()
  {
    // The listener calls defaultAction on each click, so it acts on the state at click time.
    return new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        defaultAction();
      }
    };
  }
}
