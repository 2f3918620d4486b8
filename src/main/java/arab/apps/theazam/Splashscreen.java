/*
 * Shows a portrait splash layout, then opens MenuActivity after five seconds or at the first
 * touch, whichever comes first. A background thread waits for TIME milliseconds on its own
 * monitor. onTouchEvent notifies that same Thread object to end the wait early. Either way, the
 * thread then starts MenuActivity and finishes the splash.
 */
package arab.apps.theazam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

public class Splashscreen extends Activity {
	private Thread mSplashThread;
  private int TIME = 5000;

  @Override
  /** Called when the activity is first created. */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splashscreen);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // mSplashThread is a Thread that will wait for 5 seconds
    mSplashThread = new Thread() {

      @Override
      public void run() {
        try {

          // The wait uses the thread's own monitor, which is the object onTouchEvent locks through
          // mSplashThread, so a touch can wake it.
          synchronized (this) {

            // Wait given period of time or exit on touch
            wait(TIME);
          }

        } catch (InterruptedException ex) {
        }

        // Sends to the main activity
        startMainActivity();

        // Closes the splash screen
        finish();
      }
    };

    // Starts the splash screen
    mSplashThread.start();
  }

	 private void startMainActivity() {
		 Intent intent = new Intent();
		 intent.setClass(Splashscreen.this, MenuActivity.class);
		 startActivity(intent);
	 }
	 
	 private void startWelcomeActivity() {
		 Intent intent = new Intent();
		 intent.setClass(Splashscreen.this, ActivityWelcome.class);
		 startActivity(intent);
	 }

  @Override
  public boolean onTouchEvent(MotionEvent evt) {
    if (evt.getAction() == MotionEvent.ACTION_DOWN) {

      // Wakes the waiting thread to move onto main activity
      synchronized (mSplashThread) {
        mSplashThread.notifyAll();
      }
    }
    // Every touch is consumed; only ACTION_DOWN ends the wait.
    return true;
  }
}
