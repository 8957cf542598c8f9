package com.oblavan.base.components.portal;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitDownloader;

import java.util.ArrayList;

/**
 * A circuit's page: icon, title, price, genre and difficulty, description, and the button of its
 * next action (buy, download or play). A paid circuit whose first riddles are free can also be
 * downloaded to try it. The menu updates, restarts or deletes a downloaded circuit.
 */
public class GameView extends LinearLayout
{
	protected FlipperActivity activity;
	protected CircuitShort circuit;
	protected CircuitActions actions;
	protected BagObject linkingObject;
	protected boolean interruptedCircuitDescription;

	protected ImageView icon;
	protected TextView title, subtitle, message, description;
	protected Button actionButton, tryButton;

	/**
	 * fromLink (or circuit.ID == fromCircuitLinkId) tells that this is the circuit a link named:
	 * only then is objectId, the object to open once it plays, kept. fromPlayerId is the Furet3
	 * player the download is for. linkingObject is the bag object that links to this circuit,
	 * whose files may hold its icon. A non-empty interruptionMessage is shown above the
	 * description.
	 */
	public GameView(Context context, CircuitShort circuit, boolean fromLink, int objectId, int fromPlayerId, BagObject linkingObject, boolean interruptedCircuitDescription, String interruptionMessage, int fromCircuitLinkId)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		// Only a FlipperActivity context sets activity; otherwise it stays null, and the nav bar
		// update and the author button do nothing.
		if (FlipperActivity.class.isAssignableFrom(context.getClass()))
		{
			activity = (FlipperActivity) context;
		}
		this.circuit = circuit;
		this.linkingObject = linkingObject;
		this.interruptedCircuitDescription = interruptedCircuitDescription;
		// The object to open is kept only for the linked circuit; any other circuit gets -1.
		actions = new CircuitActions(circuit, (fromLink || circuit.ID == fromCircuitLinkId) ? objectId : -1, fromPlayerId);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getLayoutName is overridden by GameViewF2 and runs here, before the subclass's
		// constructor body.
		inflater.inflate(Settings.getLayoutId(getLayoutName()), this);

		icon = (ImageView)findViewById(Settings.getResourceId("jdp_gameicon"));
		title = (TextView)findViewById(Settings.getResourceId("jdp_gametitle"));
		subtitle = (TextView)findViewById(Settings.getResourceId("jdp_gamesubtitle"));
		message = (TextView)findViewById(Settings.getResourceId("jdp_gamemessage"));
		description = (TextView)findViewById(Settings.getResourceId("jdp_gamedescription"));
		actionButton = (Button)findViewById(Settings.getResourceId("jdp_gameaction"));
		tryButton = (Button)findViewById(Settings.getResourceId("jdp_gametry"));

		// interruptionMessage must not be null; an empty one hides the message view.
		message.setText(interruptionMessage);
		message.setVisibility(interruptionMessage.length() > 0 ? View.VISIBLE : View.GONE);

		actionButton.setOnClickListener(actions.getActionClickListener());
		tryButton.setText(Settings.getString("jdp_Download"));
		tryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				GameView.this.actions.actionDownload();
			}
		});

		// updateUI is overridden by GameViewF2 and runs here, before GameViewF2's constructor body
		// has run.
		showIcon();
		updateUI();
	}

	protected String getLayoutName()
	{
		return "jdp_game";
	}

	/**
	 * Like GameRowView: the downloaded circuit's own file, else the linking circuit's files, else
	 * the server's image.
	 */
	protected void showIcon()
	{
		// A circuit without an icon name hides the image view, and nothing is fetched.
		if (circuit.icon.length() == 0)
		{
			icon.setVisibility(View.GONE);
			return;
		}
		Drawable drawable = null;
		if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
			drawable = Settings.getInstance().getCircuitDrawable(circuit, circuit.icon);
		else if (linkingObject != null)
			drawable = Settings.getInstance().getCircuitDrawable(linkingObject.circuit, circuit.icon);

		// A null drawable also falls back to the server, for example when the circuit is not owned
		// and there is no linking object.
		if (drawable != null)
			Settings.getInstance().drawableManager.setImageDrawable(icon, drawable);
		else
			Settings.getInstance().drawableManager.fetchDrawableOnThread(CircuitDownloader.serverBaseUrlString + circuit.icon, icon);
	}

	public boolean isInterruptedCircuitDescription()
	{
		return interruptedCircuitDescription;
	}

	/**
	 * Shows the circuit as the library now has it (after a download, an update or a delete).
	 */
	public void updateUI()
	{
		// This also runs from the constructor, before the view has a parent, so the nav bar is
		// updated only on later calls.
		title.setText(circuit.title);
		subtitle.setText(circuit.subtitle());
		description.setText(Html.fromHtml(circuit.description));

		actionButton.setText(actions.getActionText());
		actionButton.setCompoundDrawablesWithIntrinsicBounds(actions.getActionDrawable(false), null, null, null);

		// a paid circuit that is not bought yet offers its free riddles too
		boolean canTry = ParamsManager.getInstance().IN_APP_PURCHASES() && !circuit.isFree() && circuit.isFreeToTry()
				&& !Settings.getInstance().isCircuitOwned(circuit.ID);
		tryButton.setVisibility(canTry ? View.VISIBLE : View.GONE);

		// the menu button follows the menu items, which depend on the download
		if (activity != null && getParent() != null)
			activity.updateNavBarButtons();
	}

	/**
	 * A circuit that is not owned and downloaded gets no menu items, so the list is empty rather
	 * than null.
	 */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems()
	{
		ArrayList<SideMenuTabActivity.DrawerMenuItem> items = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
		if (!Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
			return items;

		// Each item shows only when its AppManager flag is set.
		if (AppManager.SHOW_PORTAL_MENU_UPDATE)
			items.add(new SideMenuTabActivity.DrawerMenuItem("jdp_optionupdate", Settings.getString("jdp_Update"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
				@Override
				public void perform()
				{
					// the warning tells that progress is lost, so it is not shown when an update keeps it
					if (AppManager.KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT || ParamsManager.getInstance().DONT_SHOW_UPDATE_WARNING())
						actions.actionDownload();
					else
						PopupManager.getInstance().showUpdateWarning(Settings.getInstance().topActivity(), null, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { actions.actionDownload(); }
						});
				}
			}));

		if (AppManager.SHOW_PORTAL_MENU_RESTART)
			items.add(new SideMenuTabActivity.DrawerMenuItem("jdp_optionrestart", Settings.getString("jdp_Restart"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
				@Override
				public void perform()
				{
					PopupManager.getInstance().showRestartWarning(Settings.getInstance().topActivity(), null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { actions.actionRestart(); }
					});
				}
			}));

		if (AppManager.SHOW_PORTAL_MENU_DELETE)
			items.add(new SideMenuTabActivity.DrawerMenuItem("jdp_optiondelete", Settings.getString("jdp_Delete"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction() {
				@Override
				public void perform()
				{
					PopupManager.getInstance().showDeleteWaning(Settings.getInstance().topActivity(), null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							// The library-changed event follows the delete so that views showing
							// the library can redraw.
							Settings.getInstance().deleteCircuit(circuit.ID);
							ActivityReceiver.fireEvent(ActivityReceiver.LIBRARY_CHANGED_INTENT);
						}
					});
				}
			}));

		return items;
	}
}
