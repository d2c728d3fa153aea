/*
 * A Parcelable model for one promotion card: text, target package name, color and icon resource
 * ids, a score and an extra value. The static factories build fixed entries, each with type 8 and
 * an extra value obtained from ExtraValues, some of which take a discount flag. writeToParcel and
 * the Parcel constructor must keep the same field order for an instance to survive being sent
 * between components.
 */
package mobi.evnetor.gamingvpn.data.model.afterboost;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.ExtraValues;

public class Data implements Parcelable {
    public final static Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
    /**
     * Defaults: type -1, empty strings and zero numbers. The single-argument constructor leaves
     * every field but type at these values.
     */
    private int type = -1;
    private String title = "";
    private String subtitle = "";
    private String description = "";
    private String actionText = "";
    private String packageName = "";
    private int backgroundColor = 0;
    private int iconRes = 0;
    private int score = 0;
    private int extraValue = 0;

    public Data(int type) {
        this.type = type;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one without the
     * other shifts every later field.
     */
    protected Data(Parcel in) {
        type = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        actionText = in.readString();
        packageName = in.readString();
        backgroundColor = in.readInt();
        iconRes = in.readInt();
        score = in.readInt();
        extraValue = in.readInt();
    }

    /**
     * Score is not a parameter and stays 0 until setScore is called. The parameter order, with
     * packageName after actionText and type last, differs from the parcel order, so callers must
     * match the parameter list.
     */
    public Data(String title, String subtitle, String description, String actionText, String packageName, int backgroundColor, int iconRes, int extraValue, int type) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.packageName = packageName;
        this.actionText = actionText;
        this.backgroundColor = backgroundColor;
        this.iconRes = iconRes;
        this.extraValue = extraValue;
        this.type = type;
    }

    /**
     * Every factory passes 8 as the type.
     */
    public static Data createAppLocker() {
        return new Data("AppLocker", "Put A Password To Apps"
                , "App that contain sensitive data can be secured with a lock to improve your privacy."
                , "Get AppLocker", "com.martianmode.applock", R.color.app_locker_background
                , R.drawable.applocker_new_icon, ExtraValues.forAppLocker(), 8);
    }

    /**
     * The discount flag only affects the extra value that ExtraValues returns; the text, color and
     * icon are the same either way.
     */
    public static Data createGuardillaVpn(boolean hasDiscount) {
        return new Data("Guardilla VPN", "Secure Your Connection", "Secure your connection with Guardilla VPN.", "Get Guardilla VPN", "com.syvano.hypervpn", R.color.vpn_background, R.drawable.cyber_guard_vpn_new_icon, ExtraValues.forNetworkApps(hasDiscount), 8);
    }

    public static Data createDnsChanger(boolean hasDiscount) {
        return new Data("DNS Changer", "Tune Your Connection", "You can improve your internet connection by speed testing and changing your DNS." , "Get DNS Changer", "com.example.dnschanger", R.color.dns_changer_background, R.drawable.dns_changer_icon, ExtraValues.forDnsChanger(hasDiscount), 8);
    }

    public static Data createGameBooster(boolean hasDiscount) {
        return new Data("Game Booster", "Improve Gaming Experience", "Games can be optimized for a better gaming experience.", "Get Game Booster", "com.example.gamebooster3", R.color.game_booster_background, R.drawable.ic_game_booster_new_icon, ExtraValues.forGameBooster(hasDiscount), 8);
    }

    public static Data createLauncher() {
        return new Data("Lumen Launcher", "Discover The Power Of Your Device", "Easily increase the speed and responsiveness of your phone with Lumen Launcher, give your device a new look.", "Get Lumen Launcher", "mobi.evnetor.launcher", R.color.bgn_launcher_background, R.drawable.launcher_new_icon, ExtraValues.forLauncher(), 8);
    }

    public static Data createNetOptimizer(boolean hasDiscount) {
        return new Data("Net Optimizer", "Optimize Your Connection", "Optimize your DNS connection to improve your internet experience.", "Get Net Optimizer", "com.example.netoptimizer", R.color.net_booster_background, R.drawable.net_optimizer_new_icon, ExtraValues.forNetworkApps(hasDiscount), 8);
    }

    public static Data createPhotoVault(boolean hasDiscount) {
        return new Data("Photo Vault", "Hide Your Photos & Videos", "Hide your personal photos and videos from prying eyes.", "Get Photo Vault", "photo.vault.hide.safe.secret.gallery", R.color.photo_vault_background, R.drawable.ic_photo_vault_icon, ExtraValues.forPhotoVault(hasDiscount), 8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getActionText() {
        return actionText;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the stored score integer-divided by 100, so a stored 250 reads as 2 and 99 reads as
     * 0.
     */
    public int getScore() {
        return score / 100;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getExtraValue() {
        return extraValue;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(actionText);
        dest.writeString(packageName);
        dest.writeInt(backgroundColor);
        dest.writeInt(iconRes);
        // Writes the raw stored score rather than getScore's divided value, so a round trip
        // through a Parcel keeps the full number.
        dest.writeInt(score);
        dest.writeInt(extraValue);
    }

    /**
     * Stores the raw value; getScore later divides it by 100.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }
}
