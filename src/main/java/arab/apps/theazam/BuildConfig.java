package arab.apps.theazam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
