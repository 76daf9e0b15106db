/*
 * Plays the balloon game frame by frame: onDraw spawns balloons at a level-dependent interval and
 * speed, draws and moves them, and charges a point and a miss for each one leaving the top.
 * onTouchEvent pops the topmost balloon under the finger for a point and nudges the level by where
 * the pop happened. At 100 misses it clears AnimationView.isVisible and sends message 1 with the
 * score through the handler. setHandler must come before the first pop and the 100th miss, since
 * both use what it sets.
 */
package com.miratix.balloonblaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * View that spawns rising balloons, pops them on touch and keeps the score.
 * Reports game over to the handler once too many balloons have escaped.
 */
public class GameView extends AnimationView {

	private Context context;
	private Paint paint;
	private Handler handler;
	private Bubble bubble;
	private List<Bubble> bubbleList;
	/**
	 * iterationCount counts frames since the last spawn; height is the canvas height from the
	 * latest onDraw and splits touches into upper and lower halves.
	 */
	private int iterationCount, height;
	/**
	 * Six balloon bitmaps; a balloon's value is its index here.
	 */
	private List<Bitmap> airBubble;
	/**
	 * Static so GameActivity can read it on Back. Each new GameView starts it at 0.
	 */
	public static int score;
	/**
	 * top and bottom count pops per screen half and reset whenever they reach their threshold.
	 */
	private int top;
	private int gameLevel = 1;
	private int missingBalloons = 0;
	private int bottom;
	/**
	 * Lets the level drop only once per multiple of 10 misses, not on every frame the count stays
	 * there.
	 */
	private boolean isFirst = true;
	private SoundManager soundManager;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		score = 0;
		bubbleList = new ArrayList<Bubble>();
		airBubble = new ArrayList<Bitmap>();
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"GEOMETRI.ttf");
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(typeface);
		paint.setTextSize(25);
		// load air bubble images to the list
		airBubble.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.balloon_1));
		airBubble.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.balloon_2));
		airBubble.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.balloon_3));
		airBubble.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.balloon_4));
		airBubble.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.balloon_5));
		airBubble.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.balloon_6));
	}

	@Override
	protected void drawFrame() {
		try {
			invalidate(); // will eventually call onDraw()
		} catch (Exception e) {
			Log.e("drawFrame", e.getMessage());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			float xValue = event.getX();
			float yValue = event.getY();

			// Scans newest first, the balloons drawn on top, and pops only the first hit; the hit
			// box is the bitmap's rectangle centred on the balloon's position.
			for (int i = bubbleList.size() - 1; i >= 0; i--) {
				bubble = bubbleList.get(i);
				if (xValue <= bubble.getxPositin()
						+ bubble.getBitmap().getWidth() / 2
						&& xValue >= bubble.getxPositin()
								- bubble.getBitmap().getWidth() / 2
						&& yValue <= bubble.getyPosition()
								+ bubble.getBitmap().getHeight() / 2
						&& yValue >= bubble.getyPosition()
								- bubble.getBitmap().getHeight() / 2) {
					score++;
					bubbleList.get(i).setActive(true);
					bubbleList.get(i).setyIncrement(
							bubbleList.get(i).getyIncrement() * -1.0f);
					bubbleList.get(i).setBitmap(
							airBubble.get(bubbleList.get(i).getValue()));
					soundManager.play("boom");
					bubbleList.remove(i);
					
					// pops in the upper half slow the game down, pops in the lower half speed it up
					if (yValue < height / 2) {
						top++;
						// Each 100th upper-half pop lowers the level only from above 5, e.g. 6
						// becomes 5.
						if (top >= 100) {
							top = 0;
							if (gameLevel > 5)
								gameLevel--;
						}
					} else if (yValue >= height / 2) {
						bottom++;
						// Each 50th lower-half pop raises the level by one, capped at 9.
						if (bottom >= 50) {
							bottom = 0;
							if (gameLevel < 9) {
								gameLevel++;
							}
							
						}
					}
					
					return super.onTouchEvent(event);
				}
			}
		} catch (Exception e) {
			Log.e("onTouch", e.getMessage());
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			height = canvas.getHeight();
			// Saved here for the restore below.
			canvas.save();
			// Spawn interval in frames: 16 at level 1 down to 4 at level 9.
			int itr = 20;
			if (gameLevel == 1)
				itr = 16;
			else if (gameLevel == 2)
				itr = 14;
			else if (gameLevel == 3)
				itr = 12;
			else if (gameLevel == 4)
				itr = 10;
			else if (gameLevel == 5)
				itr = 8;
			else if (gameLevel == 6)
				itr = 7;
			else if (gameLevel == 7)
				itr = 6;
			else if (gameLevel == 8)
				itr = 5;
			else if (gameLevel == 9)
				itr = 4;

			// Adds a random 0 to under 5 frames, e.g. at level 5 a balloon spawns after 8 to 12
			// frames, about 0.3 to 0.5 s at 40 ms per frame.
			if (iterationCount >= itr + Constants.RANDOM.nextFloat() * 5.0f) {
				int value = Constants.RANDOM.nextInt(airBubble.size());
				iterationCount = 0;
				bubble = new Bubble();
				bubble.setxPositin((canvas.getWidth() - airBubble.get(
						Constants.RANDOM.nextInt(3)).getWidth())
						* Constants.RANDOM.nextFloat());
				// Starts one bitmap height below the bottom edge so the balloon rises into view.
				bubble.setyPosition(canvas.getHeight()
						+ airBubble.get(
								Constants.RANDOM.nextInt(airBubble.size()))
								.getHeight());
				bubble.setActive(false);
				// Negative means upward: a random 0 to 2 plus a base rising 0.7 per level from 3,
				// e.g. level 4 gives 5.1, 6.1 or 7.1 pixels per frame.
				bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 3) * -1);
				if (gameLevel == 1)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 3) * -1);
				else if (gameLevel == 2)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 3.7f) * -1);
				else if (gameLevel == 3)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 4.4f) * -1);
				else if (gameLevel == 4)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 5.1f) * -1);
				else if (gameLevel == 5)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 5.8f) * -1);
				else if (gameLevel == 6)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 6.5f) * -1);
				else if (gameLevel == 7)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 7.2f) * -1);
				else if (gameLevel == 8)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 7.9f) * -1);
				else if (gameLevel == 9)
					bubble.setyIncrement((Constants.RANDOM.nextInt(3) + 8.6f) * -1);
				bubble.setBitmap(airBubble.get(value));
				bubble.setValue(value);

				bubbleList.add(bubble);
			}
			iterationCount++;
			canvas.restore();
			if (bubbleList != null && bubbleList.size() > 0) {
				for (int i = 0; i < bubbleList.size(); i++) {
					bubble = bubbleList.get(i);
					canvas.drawBitmap(bubble.getBitmap(), bubble.getxPositin()
							- bubble.getBitmap().getWidth() / 2,
							bubble.getyPosition()
									- bubble.getBitmap().getHeight() / 2, paint);
					bubbleList.get(i).setyPosition(
							bubbleList.get(i).getyPosition()
									+ bubbleList.get(i).getyIncrement());
					// Fully above the top edge: i steps back so the balloon shifted into index i
					// is not skipped, and score can go negative.
					if (bubble.getyPosition() < -bubble.getBitmap().getHeight()) {
						bubbleList.remove(i);
						i--;
						missingBalloons++;	
						score--;
						if (missingBalloons >= 100) {
							AnimationView.isVisible = false;
							Message msg = handler.obtainMessage();
							msg.what = 1;
							Bundle b = new Bundle();
							b.putInt("score", score);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
				}
			}
			// every 10 missed balloons lower the level once
			if (missingBalloons % 10 == 0) {
				// Only levels above 5 drop this way; 0 misses also counts as a multiple, so a game
				// raised to 6 before any miss drops once.
				if (gameLevel > 5) {
					if (isFirst) {
						gameLevel--;
					}
					isFirst = false;
				}
			} else {
				isFirst = true;
			}
			canvas.drawText("Score: " + score, 15, 25, paint);
			Log.i("bublesList size:", String.valueOf(bubbleList.size()));
		} catch (Exception e) {
			Log.e("onDraw", e.getMessage());
		}
		super.onDraw(canvas);
	}

	/**
	 * GameActivity calls this right after inflation.
	 */
	public void setHandler(Handler mHandler, SoundManager soundManager) {
		this.handler = mHandler;
		this.soundManager = soundManager;
		AnimationView.isVisible = true;
	}
}
