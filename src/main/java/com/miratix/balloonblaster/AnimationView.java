/*
 * Runs a self-repeating frame loop on the constructing thread's Handler: iteration queues the
 * runner 40 ms ahead while the shared static isVisible is set, and the runner calls iteration
 * again before drawFrame.
 */
package com.miratix.balloonblaster;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws frames repeatedly, one every 40 ms, while isVisible is set.
 */
public abstract class AnimationView extends View 
{
	public static boolean isVisible = true;

   private Handler hand = new Handler();

   private Runnable runner = new Runnable()
   {
      @Override
      public void run()
      {
         iteration();
         drawFrame();
         
      }
   };

   public AnimationView(Context context, AttributeSet attrs)
   {
      super(context, attrs);

      // Draw the initial frame:
      iteration();
      drawFrame();
   }

   protected void iteration()
   {
      // Removing the queued runner first keeps at most one callback pending, so repeated calls
      // never stack into a faster loop.
      hand.removeCallbacks(runner);
      if (isVisible) {
    	  hand.postDelayed(runner, 40);
      } 
   }

   protected abstract void drawFrame();
}
