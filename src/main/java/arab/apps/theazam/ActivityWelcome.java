/*
 * Activity subclass with no members of its own, so it only inherits Activity's behaviour.
 */
package arab.apps.theazam;

import android.app.Activity;

public class ActivityWelcome extends Activity {
}
