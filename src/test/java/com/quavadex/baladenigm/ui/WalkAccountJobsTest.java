package com.quavadex.baladenigm.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.def.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppDriver;
import host.ServerFixture;

import static org.junit.Assert.*;

/** The walks app (Quavadex): a paid walk is owned by logging in to the walk account, and joins the library. */
@RunWith(RobolectricTestRunner.class)
public class WalkAccountJobsTest
{
	static ServerFixture server;
	/** The options the application id sets (setOptions) are set back after the test, as the next build has its own. */
	final java.util.Map<java.lang.reflect.Field, Object> options = AppDriver.options(AppManager.class);

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new ServerFixture();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@After
	public void reset()
	{
		AppDriver.restore(options);
	}

	void connect(AppDriver d, String password)
	{
		((TextView) d.findView(R.id.jdp_error)).setText("");
		((EditText) d.findView(R.id.jdp_editemail)).setText("anna@example.org");
		((EditText) d.findView(R.id.jdp_editpassword)).setText(password);
		// The error text was cleared first, so the wait below ends on this attempt's answer, not a
		// stale one.
		d.tap(d.findView(R.id.jdp_btnconnect));
		// Ends on an error or once the account is synchronised; 5 s at most.
		d.waitFor(() -> ((TextView) d.findView(R.id.jdp_error)).length() > 0 || d.findText("synchronised") != null, 5000);
	}

	@Test
	public void theWalkAccountOwnsItsWalks() throws Exception
	{
		AppDriver d = new AppDriver();
		d.start(AppManager.APPLICATION_QUAVADEX);
		d.waitForText("The Harbour Mystery", 5000);
		d.type("Abbey");
		d.tap(d.findView(R.id.jdp_button_go));
		d.tapText("The Abbey Walk");
		android.app.Activity portal = d.current;
		d.tapText("Log in");
		assertTrue(d.follow() instanceof ConnexionActivity);

		// A wrong password must end in the same message as an unreachable server, and own nothing.
		connect(d, "cloister");
		assertEquals("Connection error. Please try again later.", ((TextView) d.findView(R.id.jdp_error)).getText().toString());
		assertFalse(Settings.getInstance().isCircuitOwned(6040));

		// with the server out of reach, the wait ends in the same message
		server.stop();
		connect(d, "abbey-2024");
		assertEquals("Connection error. Please try again later.", ((TextView) d.findView(R.id.jdp_error)).getText().toString());
		// The wait dialog must be gone once the error shows.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		server = new ServerFixture();

		connect(d, "abbey-2024");
		// OK closes the connection screen, leaving it finishing.
		d.tapText("OK");
		assertTrue(d.current.isFinishing());
		assertTrue(Settings.getInstance().isCircuitOwned(6040));
		boolean inLibrary = false;
		for (CircuitShort c : Settings.getInstance().getLibraryShortCircuitsReverse())
			inLibrary |= c.ID == 6040 && c.title.equals("The Abbey Walk");
		assertTrue(inLibrary);
		// the walk's page now downloads it
		d.current = portal;
		assertNotNull(d.waitForText("Download", 2000));
		assertNull(d.findText("Log in"));
	}
}
