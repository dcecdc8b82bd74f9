/*
 * Runs the app end to end from one command: TransitServer answers from stubs/transit.csv, the
 * device gets a last-known fix, and the launcher named by the manifest runs until it starts Home.
 * Home's rows are then printed and its window is drawn into a PNG.
 */
package com.zalnevia.whereismybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import example.transit.TransitServer;

/**
 * The README's start, not a test: it does the host's part. It starts the transit stand-in, gives
 * the device a fix at -Dlat and -Dlon, launches the app's launcher as Android would, waits for
 * Home, prints its rows and saves the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer transit = new TransitServer(new File("stubs/transit.csv")).start(80);
		try {
			Context app = RuntimeEnvironment.getApplication();
			// Missing lat or lon properties make parseDouble throw, so both must be given with -D.
			TestTransit.lastLocation(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lon")));

			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The class comes from the launch intent, so whichever activity the manifest marks as
			// the launcher is the one built.
			Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// The activity the launcher starts is built as Home; nextStarted gives null after ten
			// seconds without one.
			Home home = Robolectric.buildActivity(Home.class, TestTransit.nextStarted(launcher)).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			for (String row : HomeTest.rows(home)) {
				System.out.println(row);
			}

			View screen = home.getWindow().getDecorView();
			// The bitmap takes the decor view's size, which the w400dp-h800dp qualifiers fix, and
			// NATIVE graphics mode makes draw render real pixels.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The target directory must already exist.
			FileOutputStream png = new FileOutputStream("target/home.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			png.close();
		} finally {
			transit.stop(0);
		}
	}
}
