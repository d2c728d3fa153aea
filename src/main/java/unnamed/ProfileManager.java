package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

import mobi.evnetor.gamingvpn.base.core.VpnProfile;

/**
 * Saved VPN profiles by UUID, so the service can restart the last or the always-on profile. The
 * profiles are read from serialized files "<uuid>.vp" in the app's files directory.
 */
public final class ProfileManager {
    public static ProfileManager instance;
    public static VpnProfile lastConnectedProfile;
    public HashMap<String, VpnProfile> profiles;

    public static VpnProfile get(String uuid) {
        if (instance == null || uuid == null) {
            return null;
        }
        return instance.profiles.get(uuid);
    }

    public void loadProfiles(Context context) {
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".vp")) {
                continue;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                VpnProfile profile = (VpnProfile) in.readObject();
                profiles.put(profile.getUuidString(), profile);
            } catch (Exception e) {
                mobi.evnetor.gamingvpn.base.core.VpnController.logException(e);
            }
        }
    }
}
