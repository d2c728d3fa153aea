/*
 * Holds one VPN server entry: Gson fills the exposed fields from JSON, the object crosses
 * component boundaries as a Parcelable, and getVpnProfile turns its config text into a VpnProfile
 * when first asked. writeToParcel and the Parcel constructor use the same field order, with one
 * byte encoding each nullable Boolean as 0 null, 1 true, 2 false, and a presence byte before ping.
 * The cached profile is left out of the parcel, the clone and toString.
 */
package mobi.evnetor.gamingvpn.data.model.main;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.ConfigParser;
import mobi.evnetor.gamingvpn.base.core.VpnProfile;

import mobi.evnetor.gamingvpn.utils.AesTextDecoder;

/**
 * Model class for remote server
 */
@Keep
public class RemoteServer implements Parcelable {

  /**
   * Filled lazily by getVpnProfile and stays null until a parse succeeds.
   */
  private VpnProfile vpnProfile;

  @Expose
  @SerializedName("country")
  private String serverName = "";
  @Expose
  @SerializedName("conf")
  private String serverData = "";
  @Expose
  @SerializedName("is_free")
  private Boolean isFree = false;
  @Expose
  @SerializedName("ip")
  private String ip;
  @Expose
  @SerializedName("flag_url")
  private String flagUrl = "";

  @Expose
  @SerializedName("server")
  private String serverCode = "";

  /**
   * These two have no JSON names, so they start at false and -1 unless set in code.
   */
  private Boolean isBestLocation = false;
  private Float ping = -1f;

  /**
   * Leaves serverCode as "", isBestLocation as false and ping as -1.
   */
  public RemoteServer(String serverName, String serverData, String ip, Boolean isFree,
      String flagUrl) {
    this.serverName = serverName;
    this.serverData = serverData;
    this.isFree = isFree;
    this.ip = ip;
    this.flagUrl = flagUrl;
  }

  public RemoteServer(String serverName, String serverData, String ip, Boolean isFree,
      String flagUrl, Boolean isBestLocation) {
    this.serverName = serverName;
    this.serverData = serverData;
    this.isFree = isFree;
    this.isBestLocation = isBestLocation;
    this.ip = ip;
    this.flagUrl = flagUrl;
  }

  public RemoteServer() {

  }

  /**
   * Reads must follow writeToParcel's order exactly; for example a false isFree is written as byte
   * 2, and 2 is neither 0 nor 1, so it reads back as false.
   */
  public RemoteServer(Parcel in) {
    serverName = in.readString();
    serverData = in.readString();
    byte tmpIsFree = in.readByte();
    isFree = tmpIsFree == 0 ? null : tmpIsFree == 1;
    ip = in.readString();
    flagUrl = in.readString();
    serverCode = in.readString();
    byte tmpIsBestLocation = in.readByte();
    isBestLocation = tmpIsBestLocation == 0 ? null : tmpIsBestLocation == 1;
    // A 0 presence byte means ping was null and no float follows.
    if (in.readByte() == 0) {
      ping = null;
    } else {
      ping = in.readFloat();
    }
  }

  public static RemoteServer getBestLocationServer(Context context) {
    RemoteServer bestLocationServer = new RemoteServer();
    bestLocationServer.setFree(true);
    bestLocationServer.setBestLocation(true);
    bestLocationServer.setServerName(context.getString(R.string.best_location));
    // 2147483647f is Integer.MAX_VALUE as a float, which rounds to 2147483648.
    bestLocationServer.setPing(2147483647f);
    // ip stays null and serverData stays "", so isValid returns false for this entry.
    bestLocationServer.setServerCode("BestLocation");

    return bestLocationServer;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(serverName);
    dest.writeString(serverData);
    dest.writeByte((byte) (isFree == null ? 0 : isFree ? 1 : 2));
    dest.writeString(ip);
    dest.writeString(flagUrl);
    dest.writeString(serverCode);
    dest.writeByte((byte) (isBestLocation == null ? 0 : isBestLocation ? 1 : 2));
    if (ping == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeFloat(ping);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<RemoteServer> CREATOR = new Creator<RemoteServer>() {
    @Override
    public RemoteServer createFromParcel(Parcel in) {
      return new RemoteServer(in);
    }

    @Override
    public RemoteServer[] newArray(int size) {
      return new RemoteServer[size];
    }
  };

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getServerData() {
    return serverData;
  }

  public void setServerData(String serverData) {
    this.serverData = serverData;
  }

  public Boolean isFree() {
    return isFree;
  }

  public Float getPingValue() {
    return ping;
  }

  public void setPing(Float ping) {
    this.ping = ping;
  }

  public void setFree(Boolean free) {
    isFree = free;
  }

  public void setFlagUrl(String flagUrl) {
    this.flagUrl = flagUrl;
  }

  public void setServerCode(String serverCode) {
    this.serverCode = serverCode;
  }

  public void setBestLocation(Boolean bestLocation) {
    isBestLocation = bestLocation;
  }

  public Boolean isBestLocation() {
    return isBestLocation;
  }

  public String getIpAddress() {
    return ip;
  }

  public void setIpAddress(String ipAddress) {
    this.ip = ipAddress;
  }

  public String getFlagUrl() {
    // Never returns null, so callers can pass the result straight on.
    return flagUrl != null ? flagUrl : "";
  }

  public String getServerCode() {
    return serverCode;
  }

  /**
   * Needs a name and config, plus an ip unless the entry is best location; with name "X", config
   * "abc" and ip null, a true isBestLocation passes, while false or null fails, since
   * Boolean.TRUE.equals treats null as not set.
   */
  public boolean isValid() {
    return !TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(serverData) && (
        Boolean.TRUE.equals(isBestLocation) || !TextUtils.isEmpty(ip));
  }

  @Override
  public String toString() {
    return "RemoteServer{"
        + "serverName='"
        + serverName
        + '\''
        + ", isFree="
        + isFree
        + ", flagUrl='"
        + flagUrl
        + '\''
        + ", isBestLocation="
        + isBestLocation
        + ", ping="
        + ping
        + ", serverCode="
        + serverCode
        + '}';
  }

  /**
   * flagUrl keeps the "" default and vpnProfile stays null, so the clone parses its own profile on
   * first use.
   */
  public RemoteServer getClone() {
    final RemoteServer clone = new RemoteServer();
    clone.setFree(isFree);
    clone.setBestLocation(isBestLocation);
    clone.setServerData(serverData);
    clone.setServerName(serverName);
    clone.setPing(ping);
    clone.setIpAddress(ip);
    clone.setServerCode(serverCode);
    return clone;
  }

  /**
   * If decryption or parsing throws, the trace is printed and null is returned, and because
   * vpnProfile remains null the next call tries again.
   */
  public VpnProfile getVpnProfile(Context context) {
    if (vpnProfile == null) {
      ConfigParser configParser = new ConfigParser();
      try {
        // The decoded lines are joined with newlines so the parser receives the config as one
        // text.
        String config = TextUtils.join("\n", AesTextDecoder.decryptLines(context, serverData));
        configParser.parseConfig(config);
        vpnProfile = configParser.convertProfile();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return vpnProfile;
  }
}
