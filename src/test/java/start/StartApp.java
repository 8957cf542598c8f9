package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import host.AppDriver;
import host.ServerFixture;

/**
 * Starts the app under Robolectric as a device would: the game-server stand-in on 127.0.0.1 with its sample data
 * (the app reaches it through the oblavan.server property), then the launcher; each screen reached is written as a
 * PNG under target/screens and its texts are printed. Run by name:
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	static ServerFixture server;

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

	@Test
	public void start() throws Exception
	{
		// Sends the app's log output to stdout, interleaved with the printed screen texts.
		ShadowLog.stream = System.out;
		AppDriver driver = new AppDriver();
		driver.open(new android.content.Intent(driver.app, com.oblavan.base.components.SplashViewActivity.class));
		show(driver, 0);
		// At most four screens follow the first (1 to 4). The loop stops at the first waitForNext
		// that returns null.
		for (int screen = 1; screen < 5 && driver.waitForNext(10000) != null; screen++)
		{
			driver.follow();
			driver.idle(3000);
			show(driver, screen);
		}
	}

	static void show(AppDriver driver, int screen) throws Exception
	{
		Activity activity = driver.current;
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at a fixed 720x1280 before drawing. Together
		// with NATIVE graphics mode, this makes draw produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The screen index leads the name so the files sort in visiting order, for example
		// "0-SplashViewActivity.png".
		File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getName() + " -> " + png);
		// (?m)^ matches at every line start, indenting each text line by three spaces.
		System.out.print(driver.texts().replaceAll("(?m)^", "   "));
	}
}
