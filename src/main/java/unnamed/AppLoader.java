/*
 * Builds the app list in the background: reads installed packages from the PackageManager, falling
 * back to the pm shell command, and keeps those with a launch intent. Each new package's icon is
 * saved under the files directory and the package becomes an AppEntry; the new entries go through
 * GameScanner and the result is stored in AppDatabase. The first run, marked by the
 * first_initialize preference, processes every package. Later runs add only packages missing from
 * the database and delete entries, with their icon files, for packages no longer listed. Progress
 * is published at 25, then rises toward 75 per package, then reaches 80 on later runs only, then
 * 100.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import app.recycler.util.Logger;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;

/**
 * The task keeps the Context for its whole background run; the lint warning about holding it in a
 * field is suppressed.
 */
@SuppressLint("StaticFieldLeak")
public final class AppLoader extends AsyncTask<Void, Integer, Void> {

    public final Context context;
    public final PackageManager packageManager;

    public final AppDatabase database;

    public AppLoader(final Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.database = AppDatabase.getInstance(context);

        List<AppEntry> apps = new ArrayList<>();
    }

    @Override
    public final Void doInBackground(final Void... params)
    {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ApplicationInfo> packageList;

        try {
            // Any failure here switches to the shell fallback below.
            packageList = packageManager.getInstalledApplications(0);
        } catch (Exception e) {
            Logger.log(new Exception("Exception while fetching applications from package manager. Using fallback method. Check details for cause.", e));

            // Fall back to listing the packages through the "pm" shell command
            packageList = new ArrayList<>();
            BufferedReader bufferedReader = null;

            try {
                // Each output line has the form package:<name>; the text after the first ':' is
                // the name, and a line without ':' is used whole because indexOf gives -1 and the
                // substring then starts at 0.
                final var process = Runtime.getRuntime().exec("pm list packages");
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // A failed lookup ends the loop through the outer catch; packages added before
                    // it are kept.
                    packageList.add(packageManager.getApplicationInfo(line.substring(line.indexOf(':') + 1), 0));
                }

                // Waits for the process only after its output has been read to the end.
                process.waitFor();
            } catch (final Exception ex) {
                ex.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (final IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        publishProgress(25);

        try {
            // Entries are removed through the iterator itself, so the index-based loops below see
            // a compacted list.
            for (Iterator<ApplicationInfo> it = packageList.iterator(); it.hasNext();)
            {
                final var info = it.next();
                if (packageManager.getLaunchIntentForPackage(info.packageName) == null)
                {
                    it.remove();
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }

        ArrayList<AppEntry> finalList = new ArrayList<>();

        // First run when the flag is absent or false.
        boolean isFirstInit = !PrefsStore.from(context).prefs.getBoolean("first_initialize", false);
        if (isFirstInit) {
            int size = packageList.size();

            for (int i = 0; i < size; i++) {
                ApplicationInfo packageInfo = packageList.get(i);
                String packageName = packageInfo.packageName;

                String label = packageManager.getApplicationLabel(packageInfo).toString();
                Drawable icon = null;
                try {
                    icon = packageManager.getApplicationIcon(packageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bitmap bm = BitmapUtil.toBitmap(icon);
                BitmapUtil.saveIcon(context.getFilesDir(), bm, packageName);

                finalList.add(new AppEntry(false, true, true, packageName, label));
                // Progress spans 25 to 75 in proportion to i/size. With 4 packages the values are
                // 25, 37, 50, 62, so 75 itself is never sent. An empty list skips the loop, so
                // there is no division by zero.
                publishProgress((int) (25 + (float) i / size * 50) );
            }

            // Set only after the loop finishes, so an exception earlier keeps the next run on this
            // full path.
            PrefsUtil.putBoolean(PrefsStore.from(context).prefs, "first_initialize", true);
        } else {
            int size = packageList.size();

            for (int i = 0; i < size; i++) {
                ApplicationInfo packageInfo = packageList.get(i);
                String packageName = packageInfo.packageName;

                // only adds apps that are not stored yet
                int count = database.getDao().countByPackageName(packageName);

                if (count == 0) {
                    String label = packageManager.getApplicationLabel(packageInfo).toString();
                    Drawable icon = null;
                    try {
                        icon = packageManager.getApplicationIcon(packageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Bitmap bm = BitmapUtil.toBitmap(icon);
                    BitmapUtil.saveIcon(context.getFilesDir(), bm, packageName);

                    finalList.add(new AppEntry(false, true, true, packageName, label));
                }

                publishProgress((int) (25 + (float) i / size * 50));
            }

            // A stored entry whose package is still listed continues the labeled outer loop and
            // skips deletion; the others lose their icon file and their row.
            var list = database.getDao().getAll();

            innerLoop: for (AppEntry entry : list) {
                for (ApplicationInfo pkg : packageList) {
                    if (pkg.packageName.equals(entry.packageName))
                    {
                        continue innerLoop;
                    }
                }

                // Same directory and file name that loadIcon reads.
                File iconFile = new File(context.getFilesDir(), TextUtil.concat(entry.packageName, ".webp"));
                iconFile.delete();

                database.getDao().delete(entry);
            }

            publishProgress(80);
        }

        // Only entries built in this run reach GameScanner; on later runs that means only newly
        // found packages.
        var games = GameScanner.getGames(context, finalList, 0);
        database.getDao().insertAll(games);

        publishProgress(100);
        return null;
    }

    /**
     * Both callbacks only defer to AsyncTask, so published progress is not used in this class.
     */
    @Override
    public final void onPostExecute(final Void _void)
    {
        super.onPostExecute(_void);
    }

    @Override
    public final void onProgressUpdate(final Integer... values)
    {
        super.onProgressUpdate(values);
    }

    /**
     * Returns null when the file is missing or unreadable, since FileNotFoundException is an
     * IOException; BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap loadIcon(Context ctx, String packageName) {
        try {
            final File iconFile = new File(ctx.getFilesDir(), packageName + ".webp");

            try (var fis = new FileInputStream(iconFile)) {
                return BitmapFactory.decodeStream(fis);
            }
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }
}
