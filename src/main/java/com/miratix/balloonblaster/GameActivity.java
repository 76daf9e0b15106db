/*
 * Hosts the game screen: onCreate wires the GameView to a message handler and the sound manager,
 * and the handler takes the game-over message (what 1, final score in the bundle) to show a dialog
 * and merge the score into a nine-entry high-score table in the balloon_highscore preferences.
 * Back before game over merges the live GameView.score into the same table. isGameOver keeps one
 * game from entering the table twice. onResume rebuilds the banner ad each time.
 */
package com.miratix.balloonblaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameActivity extends Activity {

	private Context context;
	private GameView gameView;
	private SoundManager soundManager;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor edit;
	private List<Integer> scoreList;
	private AlertDialog.Builder alertDialog;
	private boolean isGameOver;
	private AdView adView; 
	private LinearLayout adMobLayout;
	
	/**
	 * Created with the activity on the main thread, so messages sent from GameView's onDraw are
	 * handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message handleMesg) {
			switch (handleMesg.what) {
			case 1:
				// GameView can send more than one game-over message in the same drawing pass, so
				// only the first is acted on.
				if(!isGameOver) {
					isGameOver = true;
					showGameOverDialog(handleMesg.getData().getInt("score"));
					edit = sharedPrefs.edit();
					// The new score plus the nine stored ones make ten entries, and missing keys
					// read as 0. Sorting highest first and writing back the first nine drops the
					// lowest. Example: stored 90, 80, … 10 and new 45 sort to 90, 80, 70, 60, 50,
					// 45, 40, 30, 20, 10, and 10 is dropped.
					scoreList.add(handleMesg.getData().getInt("score"));
					scoreList.add(sharedPrefs.getInt("score1", 0));
					scoreList.add(sharedPrefs.getInt("score2", 0));
					scoreList.add(sharedPrefs.getInt("score3", 0));
					scoreList.add(sharedPrefs.getInt("score4", 0));
					scoreList.add(sharedPrefs.getInt("score5", 0));
					scoreList.add(sharedPrefs.getInt("score6", 0));
					scoreList.add(sharedPrefs.getInt("score7", 0));
					scoreList.add(sharedPrefs.getInt("score8", 0));
					scoreList.add(sharedPrefs.getInt("score9", 0));
					Collections.sort(scoreList, new CustomComparator());
					edit.putInt("score1", scoreList.get(0));
					edit.putInt("score2", scoreList.get(1));
					edit.putInt("score3", scoreList.get(2));
					edit.putInt("score4", scoreList.get(3));
					edit.putInt("score5", scoreList.get(4));
					edit.putInt("score6", scoreList.get(5));
					edit.putInt("score7", scoreList.get(6));
					edit.putInt("score8", scoreList.get(7));
					edit.putInt("score9", scoreList.get(8));
					edit.commit();
					// Emptied so the next merge again starts with exactly ten entries at indices 0
					// to 9.
					scoreList.clear();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.game_layout);
			context = this;
			gameView = findViewById(R.id.gameview);
			soundManager = SoundManager.getInstance(this);
			soundManager.loadSounds();
			gameView.setHandler(handler, soundManager);
			AnimationView.isVisible = true;
			// Keys score1 to score9 hold the table, highest first, as written by the two merges in
			// this class.
			sharedPrefs = getSharedPreferences("balloon_highscore", Context.MODE_PRIVATE);
			scoreList = new ArrayList<Integer>();
			isGameOver = false;
		} catch (Exception e) {
			Log.e("onCreate", e.getMessage());
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Pressing OK finishes the activity; errors while building the dialog are only logged.
	 */
	protected void showGameOverDialog (int score) {
		try {
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Game Over");
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
			alertDialog.setView(view);
			TextView scoreText = view.findViewById(R.id.score);
			scoreText.setText(String.valueOf(score));
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			alertDialog.create();
			alertDialog.show();
		} catch (Exception e) {
			Log.e("showGameOverDialog", e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		try {
			// On every resume the previous banner view is removed and destroyed, and a new one is
			// created and added to the layout.
			if (adView != null) {
				adMobLayout.removeView(adView);
				adView.destroy();
			}
			adView = new AdView(this);  
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adMobLayout = findViewById(R.id.banner);
			adMobLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("onResume", e.getMessage());
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// After game over the score is already in the table, so Back only leaves.
		if (isGameOver) {
			super.onBackPressed();
			return;
		}
		try {
			edit = sharedPrefs.edit();
			// Same ten-entry merge as the game-over handler, using the static score of the running
			// game; any failure is swallowed so Back still leaves.
			scoreList.add(GameView.score);
			scoreList.add(sharedPrefs.getInt("score1", 0));
			scoreList.add(sharedPrefs.getInt("score2", 0));
			scoreList.add(sharedPrefs.getInt("score3", 0));
			scoreList.add(sharedPrefs.getInt("score4", 0));
			scoreList.add(sharedPrefs.getInt("score5", 0));
			scoreList.add(sharedPrefs.getInt("score6", 0));
			scoreList.add(sharedPrefs.getInt("score7", 0));
			scoreList.add(sharedPrefs.getInt("score8", 0));
			scoreList.add(sharedPrefs.getInt("score9", 0));
			Collections.sort(scoreList, new CustomComparator());
			edit.putInt("score1", scoreList.get(0));
			edit.putInt("score2", scoreList.get(1));
			edit.putInt("score3", scoreList.get(2));
			edit.putInt("score4", scoreList.get(3));
			edit.putInt("score5", scoreList.get(4));
			edit.putInt("score6", scoreList.get(5));
			edit.putInt("score7", scoreList.get(6));
			edit.putInt("score8", scoreList.get(7));
			edit.putInt("score9", scoreList.get(8));
			edit.commit();
			scoreList.clear();
		} catch (Exception e) {
		}
		super.onBackPressed();
	}

	/**
	 * Sorts in descending order, e.g. compare(5, 3) is -1, so 5 comes before 3.
	 */
	public class CustomComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer ob1, Integer ob2) {
			return ob1 > ob2 ? -1 : 1;
		}
	}

}
