package agent.metaproperty.com;

/** Build settings, filled in from pom.xml. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "agent.metaproperty.com";
    public static final String IS_PAID = "${app.isPaid}";
    /** The backend's base URL (the stand-in server in stubs/server on this machine). */
    public static final String BASE_URL = "${app.baseUrl}";
    /** The Maps web API's base URL (served by the same stand-in). */
    public static final String MAPS_URL = "${app.mapsUrl}";
}
