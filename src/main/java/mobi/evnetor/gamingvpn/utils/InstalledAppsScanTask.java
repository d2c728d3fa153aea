/*
 * Syncs the app database with the launchable apps installed on the device, off the main thread.
 * doInBackground lists the installed apps and keeps only those with a launch intent. It turns new
 * apps into Game rows with a saved icon and deletes the rows and icons of apps that are gone. It
 * then has GameScanner flag the games and inserts the result. The first run, tracked by a
 * preference, takes every app; later runs compare against the database. Progress is published in
 * steps from 25 to 100.
 */
package mobi.evnetor.gamingvpn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.syvano.analytics.ExceptionLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import util.CommonUtils;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import model.Game;
import prefs.AppPreferences;

/**
 * The task holds the Context it was given for its whole run; the annotation silences the lint
 * warning about holding one.
 */
@SuppressLint("StaticFieldLeak")
public class InstalledAppsScanTask extends AsyncTask<Void, Integer, Void> {
    private final String tag = InstalledAppsScanTask.class.getSimpleName();

    private final Context context;
    private final PackageManager packageManager;
    private final AppDatabase database;
    private final List<Game> results;

    public InstalledAppsScanTask(Context context, ScanCallback callback) {
        this.context = context;
        packageManager = context.getPackageManager();
        database = AppDatabase.getInstance(context);
        results = new ArrayList<>();
    }

    public static Bitmap loadIcon(Context context, String packageName) {
        return IconUtils.loadIcon(context, packageName);
    }

    /**
     * Tries the package manager API first; if that throws, the exception is logged and the list is
     * rebuilt from the output of the pm list packages shell command.
     */
    public static List<ApplicationInfo> getInstalledApps(PackageManager packageManager) {
        List<ApplicationInfo> result;
        try {
            result = packageManager.getInstalledApplications(0);
        } catch (Exception e) {
            ExceptionLogger.logException(new Exception("Exception while fetching applications from package manager. " +
                    "Using fallback method. Check details for cause.", e));

            // Fallback: list the packages through the package manager shell command.
            result = new ArrayList<>();

            BufferedReader reader = null;

            try {
                Process process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line;

                while ((line = reader.readLine()) != null) {
                    // Line looks like this:
                    // package:com.android.wallpaperbackup
                    String packageName = line.substring(line.indexOf(':') + 1);
                    // If this lookup throws for any package, the outer catch ends the loop and
                    // result keeps only the packages read before it.
                    ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);

                    result.add(info);
                }

                // Waits for the command to exit after its output has been read to the end.
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closes the reader on every path, including when the loop threw.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Apps with no launch intent can't be started from the launcher; doInBackground filters these
     * out of the scan.
     */
    private boolean hasNoLaunchIntent(ApplicationInfo applicationInfo) {
        return packageManager.getLaunchIntentForPackage(applicationInfo.packageName) == null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null)
                .addCategory(Intent.CATEGORY_LAUNCHER);

        List<ApplicationInfo> infoList = getInstalledApps(packageManager);
        // Finishing the listing is reported as 25; the loops then report values from 25 up to just
        // below 75.
        publishProgress(25);

        CommonUtils.removeIfSafe(infoList, this::hasNoLaunchIntent);

        List<Game> list = new ArrayList<>();
        // When isFirstInitialize is false, no earlier full scan has run. This branch takes every
        // app and then sets the flag, so later runs take the else branch.
        if (!AppPreferences.getInstance(context).isFirstInitialize()) {
            for (int i = 0; i < infoList.size(); i++) {
                ApplicationInfo info = infoList.get(i);
                String packageName = info.packageName;
                String name = packageManager.getApplicationLabel(info).toString();
                Bitmap icon = IconUtils.drawableToBitmap(getIcon(info));
                IconUtils.saveIcon(IconUtils.getIconDirectory(context), icon, packageName);
                Game game = new Game(packageName, name, true, true, true);
                game.setIcon(icon);
                list.add(game);
                // Maps index i into 25 to 75: with 4 apps, i = 2 gives 2/4*50+25 = 50. The float
                // cast keeps i / size from being integer division, which would always give 0.
                publishProgress((int) ((float) i / infoList.size() * 50 + 25));
            }
            AppPreferences.getInstance(context).setFirstInitialize(true);
        } else {
            for (int i = 0; i < infoList.size(); i++) {
                ApplicationInfo info = infoList.get(i);
                String packageName = info.packageName;
                // Apps already stored are skipped, so only new packages are built and sent to the
                // scanner.
                boolean containPackageName = database.gameDao().countByPackageName(packageName) != 0;
                if (!containPackageName) {
                    String name = packageManager.getApplicationLabel(info).toString();
                    Bitmap icon = IconUtils.drawableToBitmap(getIcon(info));
                    IconUtils.saveIcon(IconUtils.getIconDirectory(context), icon, packageName);
                    Game game = new Game(packageName, name, true, true, true);
                    list.add(game);
                }
                publishProgress((int) ((float) i / infoList.size() * 50 + 25));
            }
            // Remove stored apps that are no longer installed.
            List<Game> storedApps = database.gameDao().getAll();
            // The label lets the inner loop jump to the next stored game once an installed package
            // matches; only games with no match reach the icon and row deletion.
            L:
            for (Game game : storedApps) {
                for (ApplicationInfo info : infoList) {
                    String packageName = info.packageName;
                    if (packageName.equals(game.getPackageName())) continue L;
                }
                IconUtils.deleteIcon(IconUtils.getIconDirectory(context), game.getPackageName());
                database.gameDao().delete(game);
            }
            publishProgress(80);
        }

        // Only the games built in this run are sent. If GameScanner returns an empty list, for
        // example on a failed request or missing consent, nothing is inserted.
        list = GameScanner.getGames(context, list, 0);

        database.gameDao().insertAll(list);

        publishProgress(100);

        return null;
    }

    /**
     * Returns null when the package manager throws; the result goes straight to
     * IconUtils.drawableToBitmap.
     */
    public Drawable getIcon(ApplicationInfo info) {
        try {
            return packageManager.getApplicationIcon(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public interface ScanCallback {

    }

}
