package login.signup;

import android.content.Context;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class StaticUtils {

	/**
	 * The ANDROID_ID of the device.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
