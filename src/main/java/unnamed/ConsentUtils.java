package unnamed;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Whether the ad consent rules (UMP) may apply to this user: true until the consent information
 * says consent is not required.
 */
public final class ConsentUtils {
    public static boolean isConsentRequired(Activity activity) {
        return UserMessagingPlatform.getConsentInformation(activity).getConsentStatus()
                != ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }
}
