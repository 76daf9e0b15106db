package com.miratix.balloonblaster;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Loads the game's sounds into one SoundPool and plays them by name.
 */
public class SoundManager {

	private static SoundManager instance;
	private Context context;
	private SoundPool soundPool;
	private HashMap<String, Integer> sounds = new HashMap<String, Integer>();

	private SoundManager(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}

	public static synchronized SoundManager getInstance(Context context) {
		if (instance == null)
			instance = new SoundManager(context.getApplicationContext());
		return instance;
	}

	/** The pool is shared by every game, so the sounds are loaded into it only once. */
	public void loadSounds() {
		if (sounds.isEmpty())
			sounds.put("boom", soundPool.load(context, R.raw.boom, 1));
	}

	public void play(String name) {
		Integer soundId = sounds.get(name);
		if (soundId != null)
			soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}
}
