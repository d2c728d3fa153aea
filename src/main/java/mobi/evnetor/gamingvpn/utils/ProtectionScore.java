/*
 * Scores which companion apps from a fixed set are installed, each checked by package name through
 * AppHelper. The point values depend on whether isDns is set. computeScore and computeScoreAlt add
 * up the points of installed apps and differ only in the weight of the DNS changer, while
 * countMissingApps counts the apps that are not installed.
 */
package mobi.evnetor.gamingvpn.utils;

import android.content.Context;

public class ProtectionScore {
    /**
     * Returns 20 whether or not isDns is set.
     */
    public static int getHyperVpnScore(boolean isDns) {
        return 20;
    }

    /**
     * Returns 15 whether or not isDns is set.
     */
    public static int getDnsChangerScore(boolean isDns) {
        return 15;
    }

    public static int getAppLockScore() {
        return 25;
    }

    public static int getNetOptimizerScore(boolean isDns) {
        return isDns ? 15 : 20;
    }

    /**
     * The vault app is worth 25 points when isDns is set and nothing otherwise.
     */
    public static int getVaultScore(boolean isDns) {
        return isDns ? 25 : 0;
    }

    /**
     * Counts the four always-relevant apps that are not installed, plus the vault app only when
     * isDns is true, giving 0 to 4, or 0 to 5 with isDns.
     */
    public static int countMissingApps(boolean isDns, Context context) {
        int count = 0;
        if (!isAppLockInstalled(context)) {
            count++;
        }

        if (!isNetOptimizerInstalled(context)) {
            count++;
        }

        if (!isHyperVpnInstalled(context)) {
            count++;
        }

        if (!isDnsChangerInstalled(context)) {
            count++;
        }

        if (isDns && !isVaultInstalled(context)) {
            count++;
        }

        return count;
    }

    /**
     * With every app installed, isDns true gives 25 + 15 + 20 + 15 + 25 = 100, and isDns false
     * gives 25 + 20 + 20 + 15 + 0 = 80.
     */
    public static int computeScore(boolean isDns, Context context) {
        int score = 0;

        if (isAppLockInstalled(context)) {
            score += getAppLockScore();
        }

        if (isNetOptimizerInstalled(context)) {
            score += getNetOptimizerScore(isDns);
        }

        if (isHyperVpnInstalled(context)) {
            score += getHyperVpnScore(isDns);
        }

        if (isDnsChangerInstalled(context)) {
            score += getDnsChangerScore(isDns);
        }

        // When isDns is false this branch runs without checking the vault install but adds 0, so
        // only an installed vault app in the DNS case adds points.
        if (!isDns || isVaultInstalled(context)) {
            score += getVaultScore(isDns);
        }

        return score;
    }

    /**
     * Differs from computeScore only in using getDnsChangerScoreBySetting. With isDns false and
     * every app installed the total is 85 instead of 80; with isDns true both give 100.
     */
    public static int computeScoreAlt(boolean isDns, Context context) {
        int score = 0;

        if (isAppLockInstalled(context)) {
            score += getAppLockScore();
        }

        if (isNetOptimizerInstalled(context)) {
            score += getNetOptimizerScore(isDns);
        }

        if (isHyperVpnInstalled(context)) {
            score += getHyperVpnScore(isDns);
        }

        if (isDnsChangerInstalled(context)) {
            score += getDnsChangerScoreBySetting(isDns);
        }

        if (!isDns || isVaultInstalled(context)) {
            score += getVaultScore(isDns);
        }

        return score;
    }

    public static int getDnsChangerScoreBySetting(boolean isDns) {
        return isDns ? 15 : 20;
    }

    public static boolean isAppLockInstalled(Context mContext) {
        return AppHelper.isPackageInstalled(mContext, "com.martianmode.applock");
    }

    public static boolean isHyperVpnInstalled(Context mContext) {
        return AppHelper.isPackageInstalled(mContext, "com.syvano.hypervpn");
    }

    public static boolean isDnsChangerInstalled(Context mContext) {
        return AppHelper.isPackageInstalled(mContext, "com.example.dnschanger");
    }

    public static boolean isNetOptimizerInstalled(Context mContext) {
        return AppHelper.isPackageInstalled(mContext, "com.example.netoptimizer");
    }

    public static boolean isVaultInstalled(Context mContext) {
        return AppHelper.isPackageInstalled(mContext, "photo.vault.hide.safe.secret.gallery");
    }
}
