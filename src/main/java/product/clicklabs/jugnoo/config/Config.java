package product.clicklabs.jugnoo.config;

/**
 * Settings of the build the app runs in.
 */
public class Config {

	/**
	 * The setting that names the server: tests and the start command point it at the backend
	 * they run.
	 */
	public static final String SERVER_URL_SETTING = "dropyn.server.url";

	/**
	 * Base address of the app's server, read from the setting each time so a new value takes
	 * effect on the next call. Empty when the setting is missing.
	 */
	public static String getServerUrl() {
		return System.getProperty(SERVER_URL_SETTING, "");
	}
}
