/*
 * A list view of the games created by one user, hosted in a FlipperActivity. The constructor
 * inflates the layout and puts the username into the title. It also wires row clicks and a
 * comments button, then calls Request to fetch the user's games. When the reply arrives, an error
 * message is shown as a toast; otherwise updateGames hides the spinner, installs a fresh
 * GamesAdapter over the list and warns when the list is empty. Clicking a row pushes a GameViewF2
 * for that game onto the host activity, which is also used for the adapter's context and the
 * toasts.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.SearchDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;

public class UserGamesViewF2 extends LinearLayout implements AdapterView.OnItemClickListener
{


/**
 * The same list is handed to the adapter, and onItemClick indexes into it by row position, so it
 * must stay in step with what the list shows.
 */
private ArrayList<CircuitShort> circuits;
private FlipperActivity activity;
protected ListView listView;
protected ProgressBar progressBar;
protected SearchDownloader searchDownloader;



/**
 * Each call builds a new adapter instead of changing the old one, so the rows always reflect the
 * list passed last.
 */
public void updateGames(ArrayList<CircuitShort> circuits)
{


	// The spinner is hidden once a result arrives, whether or not it has any games.
	if(this.progressBar != null) this.progressBar.setVisibility(View.GONE);
	

	this.circuits = circuits;

	GamesAdapter adapter = new GamesAdapter(this.activity, Settings.getLayoutId(AppManager.CIRCUIT_CELL_LAYOUT), this.circuits);
	this.listView.setAdapter(adapter);
	
	// An empty result still gets an empty adapter, plus a short toast so the blank list is
	// explained.
	if(circuits.size() == 0)
	{
		Toast.makeText(this.activity, Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
	}
	

}

/**
 * Redraws the current rows in place, for example after item data changed; it does nothing until
 * the first result has set an adapter.
 */
public void updateUI()
{

	if(this.listView == null) return;
	if(this.listView.getAdapter() == null) return;
	
	((ArrayAdapter)this.listView.getAdapter()).notifyDataSetChanged();
	
	
}




/**
 * The position indexes circuits directly, which holds because the adapter was built over that same
 * list.
 */
public void onItemClick(AdapterView<?> parent, View v, int position, long id)
{
	
	CircuitShort circuit = this.circuits.get(position);


	// isClickable is the View flag, so the game opens only while this view is clickable.
	if(isClickable())
	{
			GameViewF2 gameView = new GameViewF2(this.activity, circuit, false, -1, null);
			this.activity.push(gameView, true);
	}
	


}

 



/**
 * Binds each game to a row; it keeps its own reference to the list for getView.
 */
private class GamesAdapter extends ArrayAdapter<CircuitShort> {

  private ArrayList<CircuitShort> items;

  public GamesAdapter(Context context, int textViewResourceId, ArrayList<CircuitShort> items) 
  {
      super(context, textViewResourceId, items);
      this.items = items;
  }


  @Override
  public View getView(int position, View CellView, ViewGroup parent) 
  {
	  View v = CellView;
	  
      // A recycled row is reused as is; a row is inflated only when none is offered.
      if (v == null) {
          LayoutInflater vi = (LayoutInflater)UserGamesViewF2.this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          v = vi.inflate(Settings.getLayoutId("jdp_f2_gamesrow"), null);
      }
      
      // The background is set on every bind, so a recycled row always starts from the default
      // background.
      Drawable defaultBkg = getResources().getDrawable(Settings.getDrawableId("jdp_defaultbackgroundrow"));
      
      
      v.setBackgroundDrawable(defaultBkg);
      
      CircuitShort t = this.items.get(position);
      
      // For a null item the row gets only the background reset; its icon and texts are not
      // touched.
      if (t != null) 
      {
          ImageView icon = (ImageView) v.findViewById(Settings.getResourceId("jdp_icon"));
          ImageView status = (ImageView) v.findViewById(Settings.getResourceId("jdp_status"));
          
          icon.setImageResource(Settings.getDrawableId(t.getf2GenreImage()));
          
          TextView topText = (TextView) v.findViewById(Settings.getResourceId("jdp_toptext"));
          TextView bottomText = (TextView) v.findViewById(Settings.getResourceId("jdp_bottomtext"));
          
          // The text views and the rating bar are null-checked so the row layout may omit them;
          // the icon and status views are used without a check.
          if(topText != null)
          {
        	  topText.setText(t.title + "");
          }
          
          RatingBar rbar = (RatingBar) v.findViewById(Settings.getResourceId("jdp_ratingbar"));
          
          if(rbar != null)
          {
        	  rbar.setRating(t.getQualityRating());
          }

          
          TextView subText = (TextView) v.findViewById(Settings.getResourceId("jdp_subtext"));
				
				if(subText != null)
				{

					subText.setText(t.f2_user_name);
					
				}
          
          if(bottomText != null)
          {
        	  bottomText.setText(t.getf2DifficultyText());
          }
          // The status view shows difficulty as a background colour, next to the difficulty text.
          status.setBackgroundColor(t.getf2DifficultyColor());
          
          TextView dateTextView = (TextView)v.findViewById(Settings.getResourceId("jdp_datetext"));
          if(dateTextView != null)
          {
	          // f2_date is in seconds
	          double value = ((double)t.f2_date) * 1000.0;
	          // For example, 86400 becomes 86,400,000 ms, one day after the epoch; the date is
	          // then printed as year-month-day in the device's default time zone.
	          long time = (long) (value);
	          Date d = new Date(time);
	          
	          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	          dateTextView.setText(sdf.format(d));
          }
          
           
      }

      return v;
  }

}


/**
 * Fetches the games created by userid; on success the result object is cast to a list of
 * CircuitShort and passed to updateGames.
 */
protected void Request(final int userid)
{
	WebSerivceManager.getInstance().getUserCreatedGames(userid, new WebServiceHandler() {

		public void result(Object obj, String message) 
		{
			// On an error only a toast is shown; the spinner and any current list stay as they
			// are.
			if(message != null)
			{
				Toast.makeText(UserGamesViewF2.this.activity, message, Toast.LENGTH_SHORT).show();
				
			}
			else
			{
				ArrayList<CircuitShort> circuits = (ArrayList<CircuitShort>)obj;
				UserGamesViewF2.this.updateGames(circuits);
				
			}
		}
    
	});
	
	
}

public UserGamesViewF2(final Context context, final int userid, final String username)
{
	super(context);
	
	// The host is captured only when the context is a FlipperActivity, since clicks push views
	// onto it.
	if(FlipperActivity.class.isAssignableFrom(context.getClass()))
	{
		this.activity = (FlipperActivity)context;
	}
	
	
	LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	mInflater.inflate(Settings.getLayoutId("jdp_f2_usergames"), this);

	TextView titleText = ((TextView)findViewById(Settings.getResourceId("jdp_titletext")));
	String title = Settings.getString("jdp_GamesBy");
	// Only the first "%@" is replaced. The username is quoted so it is inserted literally.
	title = title.replaceFirst("%@", Matcher.quoteReplacement(username));
	
	titleText.setText(title);
	
	this.listView = (ListView)findViewById(Settings.getResourceId("jdp_gameslistview"));
	this.listView.setOnItemClickListener(this);
	
	Button btn = (Button)findViewById(Settings.getResourceId("jdp_button_comments"));
	
	btn.setText(Settings.getString("jdp_Comments"));
	btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The user id is appended to the page address in decimal form.
			WebViewActivity.showUrl("https://factory.games-maker.example/user/viewmobile?userid=" + userid);
		}
	});
	
	
	// The spinner is looked up before Request runs, so updateGames can hide it when the reply
	// comes.
	this.progressBar = (ProgressBar)findViewById(Settings.getResourceId("jdp_wait"));
	this.Request(userid);
	
	
	
	
}


      
 



}
