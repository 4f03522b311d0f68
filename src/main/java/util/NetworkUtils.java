/*
 * Checks through ConnectivityManager whether the device currently has a connected network.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // True only when active network info exists and reports both available and connected;
            // no active network gives false.
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("NetworkUtils", "isNetworkAvailable :" + e.getLocalizedMessage(), e);
        }
        return true;
    }
}
