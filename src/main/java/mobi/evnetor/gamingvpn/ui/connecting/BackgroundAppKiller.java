/*
 * Stops the background processes of installed apps on a worker thread, then tells a callback on
 * the main thread. doInBackground gets the app list from the package manager, or, if that throws,
 * by parsing the output of "pm list packages". Each app is then filtered by its system flag, the
 * keyword exclusions and the caller's current package. The remaining package names go to the
 * activity manager, and onPostExecute fires the callback once the loop ends.
 */
package mobi.evnetor.gamingvpn.ui.connecting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.syvano.analytics.ErrorReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import mobi.evnetor.gamingvpn.utils.TrackedAsyncTask;

public class BackgroundAppKiller extends TrackedAsyncTask<Void, Void, Void> {
    private PackageManager packageManager;
    private ActivityManager activityManager;
    private String ownPackagePrefix = "mobi.evnetor.gamingvpn";
    private String currentPackage;
    /**
     * Keywords match as substrings anywhere in the package name. For example, "mobi.evnetor" also
     * covers "mobi.evnetor.gamingvpn" and any other name containing it.
     */
    private String[] excludedPackageKeywords = new String[] {
        "sampledev",
        "martianmode",
        "syvano",
        "dynamite",
        "vending",
        "whatsapp",
        "telegram",
        "mobi.evnetor",
        "mobi.evnetor.gamingvpn",
    };
    private BackgroundAppKiller.KillerCallback killerCallback;

    public interface KillerCallback {
        void onKillingFinished();
    }

    /**
     * The context is used only here, to fetch both services. The callback is called unguarded in
     * onPostExecute, so pass a non-null one.
     */
    public BackgroundAppKiller(@NonNull String enterpriseCode, Context context, String currentPackage, BackgroundAppKiller.KillerCallback callback) {
        super(enterpriseCode);
        this.packageManager = context.getPackageManager();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.currentPackage = currentPackage;
        this.killerCallback = callback;
    }

    /**
     * Returns the package manager list as-is when it succeeds. On any exception it reports the
     * error and falls back to the shell, whose result can be partial because a failure mid-read
     * ends the loop and keeps only what was already collected.
     */
    public static List<ApplicationInfo> getInstalledPackages(PackageManager packageManager) {
        try {
            return packageManager.getInstalledApplications(0);
        } catch (Exception e) {
            ErrorReporter.report(
                    new Exception(
                            "Exception while fetching applications from package "
                                    + "manager. "
                                    + "Using fallback method. Check details for cause.", e));
        }
        List<ApplicationInfo> cachedList = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("pm list packages");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines read like "package:com.example.app", so taking everything after the first
                // colon yields "com.example.app". With no colon, indexOf gives -1 and the whole
                // line is used.
                String packageName = line.substring(
                        line.indexOf(':') + 1);
                // getApplicationInfo throws for an unknown name, which skips the remaining lines
                // through the outer catch.
                cachedList.add(
                        packageManager.getApplicationInfo(packageName, 0));
            }
            // Output is drained before waiting, so the process cannot stall on a full pipe.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return cachedList;
    }

    /**
     * System apps are never killed. Any other app is kept if a keyword appears anywhere in its
     * name: "org.telegram.messenger" contains "telegram" and is skipped.
     */
    private boolean isKillable(ApplicationInfo applicationInfo) {
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            return false;

        for (String pckg : excludedPackageKeywords) {
            if (applicationInfo.packageName.contains(pckg))
                return false;
        }
        return true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<ApplicationInfo> installedApps = getInstalledPackages(packageManager);
        if (installedApps != null) {
            for (ApplicationInfo app : installedApps) {
                // currentPackage is matched by exact equality, unlike the substring keywords.
                if (isKillable(app) && !app.packageName.equals(currentPackage)) {
                    try {
                        // A failure for one package is swallowed so the loop moves on to the next.
                        activityManager.killBackgroundProcesses(app.packageName);
                    } catch (Throwable t) {
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground returns, whether or not any kill succeeded.
        killerCallback.onKillingFinished();
    }
}
