/*
 * Sets up process-wide state once, when the application starts: BlurKit, MultiDex and VideoMaker
 * are initialised in onCreate. It also keeps an audio focus listener whose callback ignores every
 * focus change.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui;

import android.media.AudioManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.adapter.VideoMaker;
import com.wonderkiln.blurkit.BlurKit;

public class App extends MultiDexApplication {

	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioFocusListener();

	@Override
	public void onCreate() {
		super.onCreate();
		BlurKit.init(this);
		MultiDex.install(this);
		// Passes the application context rather than an activity, so whatever VideoMaker keeps
		// lives as long as the process.
		VideoMaker.create(getApplicationContext());
	}

	class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int focusChange) {

		}
	}
}
