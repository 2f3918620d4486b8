/*
 * Main menu that opens three text screens, shows ads and rotates a clickable banner image fetched
 * from a server. onResume starts a self-restarting countdown. Each cycle calls requestBanner,
 * which runs RequestServer to fetch a "number;link" answer. RequestServer's onPostExecute then
 * starts DownloadImageTask, which decodes the image and puts it into bannerImage. The two tasks
 * pass data only through shared fields: nBanner, wpURL, urldisplay and mBanner. onStop cancels the
 * countdown and onResume starts it again.
 */
package arab.apps.theazam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

public class MenuActivity extends Activity {
	private final String TAG = "DemoDev_DemoApp1, MenuActivity";
	private AdRequest adRequest;
	private AdView adView;
	private InterstitialAd interstitial;
    private Context myContext;
    private CountDownTimer myTimer;
    /**
     * With 7000 ms per cycle and 1000 ms ticks, a banner request goes out about every seven
     * seconds while the timer runs.
     */
    public static long REQUEST_INTERVAL = 7 * 1000L; // "REQUEST_INTERVAL" miliseconds
	public static long TICK_INTERVAL = 1000L; // "TICK_INTERVAL" miliseconds
    
	//for image downloading
	final int countMax = 7;
	/**
	 * Counts ticks and wraps back to 0 on reaching countMax, so it holds values 0 to 6.
	 */
	int counter = 0;
	Bitmap mBanner = null;
	private String urldisplay=null;
	/**
	 * url and scriptURL read the same banner.url system property with the same default, so the
	 * script and the images share one base location.
	 */
	private final String url = System.getProperty("banner.url", "http://www.bannerhost.example/extra/banner/");
	private final String filename = "banner";
	private final String extension = ".png";
	private String fileindex = "0";
	Button butt1, butt2, butt3;
	ImageView bannerImage;
	DownloadImageTask downloadTask;
	RequestServer getBannersNumberTask;
	/**
	 * Page opened on banner click, replaced only when the server answer carries an http or https
	 * link.
	 */
	private String wpURL = "https://play.google.com/store/apps/details?id=com.example.bannerapp";
	private final String scriptName = "max_banner_number_script.php";
	private final String scriptURL = System.getProperty("banner.url", "http://www.bannerhost.example/extra/banner/");
	int nBanner = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Log.i(TAG, "onCreate");
		myContext = getApplicationContext();
		adView = findViewById(R.id.adMob);
		adView.loadAd(new AdRequest.Builder().build());
		
		// Create the interstitial.
		adRequest = new AdRequest.Builder().build();
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.add_unit_id_int));

	    // Load ads into Interstitial Ads
	    interstitial.loadAd(adRequest);

		// Prepare an Interstitial Ad Listener
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				System.out.println("Interstitial ad is loaded, push button 1");
			}
		});
		
		butt1 = findViewById(R.id.button1);
		butt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Button1_class.class));
				// The button's activity is started first, and the interstitial, if already loaded,
				// is shown on top of it.
				if (interstitial.isLoaded()) {
					displayInterstitial();
				}
					}
		});
		
		butt2 = findViewById(R.id.button2);
		butt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Button2_class.class));
					}
		});
		
		butt3 = findViewById(R.id.button3);
		butt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(myContext, Button3_class.class));
					}
		});
		
		
		// Open the advertised page when the banner is clicked
	    bannerImage = findViewById(R.id.imgBanner);
	    bannerImage.setOnClickListener(new View.OnClickListener() {
	    	@Override
			public void onClick(View v) {
	    		// Clicks are ignored while offline.
	    		if (isOnline())
	    			startWebPage();
	    	}
        });
	}
	
	
	@Override
	protected void onPause() {
		// The ad is paused before the activity's own pause, and destroyed in onDestroy before
		// super.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		adView.resume();
		
		// Paired with stopTimer in onStop, so the banner rotation runs only between resume and
		// stop.
		counter = 0;
		startTimer();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	
	public void displayInterstitial() {
	    // If Ads are loaded, show Interstitial else show nothing.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	}
	
	
	private void requestBanner() {
		if (isOnline()) {
			loadNextBanner();			
		} else {
			// showing the default banner
			bannerImage.setImageResource(R.drawable.transparent);
		}
	}
	
	private void loadNextBanner() {
		loadBannersMaxNumber();
	}

	
	private void loadBannersMaxNumber() {			
		getBannersNumberTask = new RequestServer();
		getBannersNumberTask.execute();	
	}

	public void startTimer() {
		// Cancelling any running countdown first keeps at most one timer chain alive, even when
		// onResume and onFinish both call this method.
		stopTimer();
		requestBanner();
		
		myTimer = new CountDownTimer(REQUEST_INTERVAL, TICK_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				counter++;
				if (counter >= countMax) {
					counter = 0;		
				}
				System.err.println(counter + ", Tick");
			}

			// Each finished countdown calls startTimer again, which issues the next request and a
			// fresh seven-second countdown.
			@Override
			public void onFinish() {
				// re-start countdown timer
				startTimer();
			}

		}.start();
	}

	private void stopTimer() {
		if (myTimer != null)
			myTimer.cancel();
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
		stopTimer(); 
	}
	
	//Checking internet connectivity
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // No active network yields null, which counts as offline.
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	private static boolean isWebUrl(String link) {
		if (link == null) return false;
		String scheme = Uri.parse(link.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	private void startWebPage() {
		Log.i(TAG, "URL: "+wpURL);
		
		Intent iPage = new Intent(Intent.ACTION_VIEW);
		iPage.setData(Uri.parse(wpURL)); // link to the advertised page
		startActivity(iPage);
	}
	
	// background task asking the server for the next banner number and page link
	  class RequestServer extends AsyncTask<String, String, String>{
			String requestString ="";
			String answer = "";
			public RequestServer(){
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The request URL is built on the UI thread before the background work starts.
				requestString = scriptURL + scriptName ;
			}
			@Override
			protected String doInBackground(String... urls) {
				//connection to the server
				System.out.println("requestString "+requestString);

				try {
					// ServerConnection returns "" on any failure, so the check below also covers
					// network errors.
					answer =	ServerConnection.getInstance().sendReqGet(requestString);
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

				System.out.println("Answer = "+answer);

				if((answer==null)||(answer.compareTo("")==0)) return null;

				// The answer is split into two parts
				String[] answParts = answer.split(";");
				System.out.println("Answer = "+answer);
				int aNumber;
				String newURL;
				try {
					aNumber = Integer.valueOf(answParts[0]);
					newURL = answParts[1];
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					return null; // not a "number;link" answer, e.g. an error page
				}
                
				
				nBanner = aNumber;
				// A link without a web scheme is ignored and the previous page stays.
				if (isWebUrl(newURL)) {
					wpURL = newURL.trim();
				}
				fileindex = Integer.toString(nBanner);
				// With nBanner 4 this is url followed by "banner4.png".
				urldisplay = url+filename+fileindex+extension;
				
				System.out.println("Next Banner Index: " + nBanner+" URL: " + wpURL + " advert URL: "+urldisplay);
			
				return null;
			}
			@Override
			protected void onProgressUpdate(String... progress) {
			}

			@Override
			protected void onPostExecute(String result) {
				
				// Runs even when doInBackground returned early; the download then uses whatever
				// urldisplay an earlier answer left.
				downloadTask = new DownloadImageTask(bannerImage);
			    downloadTask.execute();
			}
		}
	
	
		// downloading new banner using string of URL
		private class DownloadImageTask extends AsyncTask<String, String, String> {
			public DownloadImageTask(ImageView bmImage) {
				// Stores the passed view in the outer bannerImage field rather than in a field of
				// this task.
				bannerImage = bmImage;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				Log.i(TAG, "doInBackground, url: "+urldisplay);
				try (InputStream in = new URL(urldisplay).openStream()) {
					// decodeStream yields null for data that is not an image. On an exception
					// mBanner keeps its previous bitmap, and onPostExecute shows that bitmap
					// again.
					mBanner = BitmapFactory.decodeStream(in);
					Log.i(TAG, "doInBackground, Loaded");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i(TAG, "onPostExecute");
				bannerImage.setImageBitmap(mBanner);
			}
		}
}
