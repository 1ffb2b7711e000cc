/*
 * Initializes the AndroidNetworking library once, when the application process starts.
 */
package com.norvalia;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;

public class AppClass extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AndroidNetworking.initialize(getApplicationContext());
	}
}
