package com.miratix.balloonblaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * The start screen: Play opens the game, and the list of other apps loads in the background.
 */
public class MainActivity extends Activity {

	public static ArrayList<App> appsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, GameActivity.class));
			}
		});
		new AppsXmlDataParser().loadApps(this);
	}
}
