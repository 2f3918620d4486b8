/*
 * Text screen opened from the menu's third button. It loads a banner ad into the layout's AdView,
 * then shows the Button3_text string resource as styled HTML in the layout's text view.
 */
package arab.apps.theazam;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Button3_class extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button3_layout);
		 // Look up the AdView as a resource and load a request.
	    AdView adView = findViewById(R.id.adMob);
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("DEVICE_ID_EMULATOR")
	    .build();
		adView.loadAd(adRequest);
		
		TextView aboutTextView = findViewById(R.id.button3_textt);
		// Html.fromHtml turns tags in the string resource into formatting spans, so they never
		// appear as literal text.
		Spanned aboutText = Html.fromHtml(getString(R.string.Button3_text));
        aboutTextView.setText(aboutText);
	}
}
