/*
 * Returns true only when Build.MANUFACTURER or Build.BRAND matches the literal, ignoring case, and
 * Build.DEVICE equals the given device code.
 */
package app.protocol;

import android.os.Build;
import text.StringUtils;

public abstract class SamsungDeviceCheck {
    public static boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        if (!manufacturer.equalsIgnoreCase("Samsung") && !Build.BRAND.equalsIgnoreCase("Samsung")) {
            return false;
        }
        return StringUtils.isEqual(Build.DEVICE, "m55xq");
    }
}
