package Common;

/**
 * App build switches, copied into the library's BaseConfig.DEBUG and ServerConstant.IS_ENCRYPT
 * by BaseApplication.config().
 */
public class UserConfig {

	/**
	 * true: debug server and log output (DebugLog); false: the release server and no log.
	 */
	public static boolean DEBUG = false;

	/**
	 * true: requests go to the encrypted endpoint (flashapi2.php); false: the plain one
	 * (flashapi.php).
	 */
	public static boolean IS_ENCRYPT = false;

	/**
	 * The backend's address ("http://host:port"), set by the system property teacherapp.server; when
	 * it is not set, the addresses BaseApplication.config() gives stay.
	 */
	public static String SERVER = System.getProperty("teacherapp.server");

	/**
	 * @return the url with its scheme and host replaced by SERVER, or the url itself when SERVER is not set
	 */
	public static String atServer(String url) {
		return SERVER == null || url == null ? url : url.replaceFirst("^https?://[^/]+", SERVER);
	}
}
