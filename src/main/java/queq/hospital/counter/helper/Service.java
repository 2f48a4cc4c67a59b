/*
 * Builds a short label that joins a server letter to a version string, choosing between two
 * resource strings and the installed app's version name.
 */
package queq.hospital.counter.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import queq.hospital.counter.R;

public class Service {
    /**
     * The constructor overwrites this shared static field on each call; getServerAndVersion takes
     * its own context and never reads it.
     */
    public static Context context;

    public Service(Context context) {
        Service.context = context;
    }

    /**
     * type_server 0 gives S plus the SIT resource, 1 gives U plus the UAT resource, and any other
     * value gives V plus the package version name, each joined by one space; a failed package
     * lookup returns an empty string.
     */
    public static String getServerAndVersion(Context context, int type_server){
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            String versionType = "";
            String version = pInfo.versionName;
            String versionSIT = context.getResources().getString(R.string.versionSIT);
            String versionUAT = context.getResources().getString(R.string.versionUAT);
            if (type_server == 0) {
                versionType = "S" + " " + versionSIT;
            } else if (type_server == 1) {
                versionType = "U" + " " + versionUAT;
            } else {
                versionType = "V" + " " + version;
            }
            return versionType;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

}
