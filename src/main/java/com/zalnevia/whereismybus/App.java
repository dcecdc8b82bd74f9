/*
 * Loads three font faces from assets once, when the application process starts, into static fields
 * that other code, such as Details, reads directly.
 */
package com.zalnevia.whereismybus;

import android.app.Application;
import android.graphics.Typeface;

public class App extends Application {

	/**
	 * Each field stays null until onCreate has run.
	 */
	public static Typeface proximaNova_regular;
	public static Typeface proxima_semibold; 
	public static Typeface league_gothic;

	@Override
	public void onCreate() { 
		super.onCreate();
		proximaNova_regular = Typeface.createFromAsset(getAssets(), "ProximaNova-Regular.otf");
		proxima_semibold = Typeface.createFromAsset(getAssets(), "ProximaNova-Semibold.otf");
		league_gothic = Typeface.createFromAsset(getAssets(), "League_Gothic.otf");
	}
}
