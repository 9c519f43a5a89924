/*
 * Keeps one shared Baidu LocationClient, created and configured the first time getInstance is
 * called, and lets screens take turns listening to it. start launches the client if needed and
 * hands the listener registration to the newest caller, while mListenerList keeps earlier
 * listeners in order. stop removes a listener and gives the registration back to the last
 * remaining one. When the list empties, stop shuts the client down, so getInstance must be called
 * again before the next start.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.LinkedList;
import java.util.List;

public class LocationTools {

	// single instance
	private	static	LocationTools	mInstance;
	// location client
	private LocationClient	mLocationClient;
	// location listener
	private	List<BDAbstractLocationListener>	mListenerList;
	
	private LocationTools() {
	}

	/**
	 * The context is used only when the instance is first built; later calls return the existing
	 * client and ignore it.
	 */
	public	static	LocationTools	getInstance(Context context) {
		if(mInstance==null) {
			mInstance = new LocationTools();
			// Location client initialize
			mInstance.mLocationClient = new LocationClient(context);
			// Location information control
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAltitude(true);
			option.setLocationNotify(true);
			option.setNeedDeviceDirect(true);
			option.setCoorType("bd09ll");
			// Asks for a new fix every 1000 ms rather than a single one.
			option.setScanSpan(1000);
			option.setIsNeedAddress(true);
			// Hight_Accuracy Neiwork Device_Sensors
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mInstance.mLocationClient.setLocOption(option);
			// Location listener linked list
			mInstance.mListenerList = new LinkedList<BDAbstractLocationListener>();
		}
		return mInstance;
	}

	public void start(BDAbstractLocationListener listener) {
		// Must have mLocationClient
		if(mLocationClient!=null) {
			if(!mLocationClient.isStarted()) {
				mLocationClient.start();
			}

			if(listener!=null) {
				// Unregisters the current newest listener so that only the incoming one receives
				// fixes from here on.
				if(mListenerList.size()>0) {
					mLocationClient.unRegisterLocationListener(mListenerList.get(mListenerList.size()-1));
				}
				mLocationClient.registerLocationListener(listener);
				mListenerList.add(listener);
			}
		}
	}
	
	public void stop(BDAbstractLocationListener listener) {
		if(mLocationClient!=null) {
			if(listener!=null) {
				// Unregister location listener
				mLocationClient.unRegisterLocationListener(listener);
				mListenerList.remove(listener);

				// Re-registers the listener that is now last in the list, as a stack would, so the
				// previous screen resumes receiving fixes.
				if(mListenerList.size()>0) {
					mLocationClient.registerLocationListener(mListenerList.get(mListenerList.size()-1));
				} else {
					mLocationClient.stop();
					// The next getInstance builds a new client only once this one has stopped.
					mInstance = null;
				}
			}
		}
	}
}
