/*
 * Represents a performance session with a random hex id, the Timer taken from its Clock, and a
 * gauge flag set by sampling in create. Sessions are serialized in two ways: toProto builds the
 * proto message and adds gauge verbosity only when the flag is set, while the Parcelable methods
 * write and read the id, flag and timer in a fixed order.
 */
package app.perf;

import proto.PerfSessionProto;
import proto.SessionVerbosity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.util.Timer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a session id together with the {@link Timer} it was created with and a boolean
 * that represents whether gauge metrics should be collected.
 */
public class PerfSession implements Parcelable {
  private final String sessionId;
  private final Timer clock;
  /**
   * The public constructor leaves this false, so sessions built directly collect no gauges until
   * setGaugesEnabled is called.
   */
  private boolean gaugesEnabled = false;

  public PerfSession(String uuidString, com.google.firebase.perf.util.Clock clock) {
    sessionId = uuidString;
    this.clock = clock.a();
  }

  /**
   * Returns null for an empty list. The first later session with gauges is moved to index 0 and
   * the first session takes its slot; the first session's own flag is not checked. For example,
   * [A, B, C*, D*] with * marking gauges gives [C, B, A, D]. With no later gauges session, the
   * order is unchanged.
   */
  public static @Nullable PerfSessionProto[] toProtoArray(@NonNull List<PerfSession> sessions) {
    if (sessions.isEmpty()) {
      return null;
    }

    PerfSessionProto[] perfSessionArray = new PerfSessionProto[sessions.size()];
    PerfSessionProto actualSession = sessions.get(0).toProto();
    boolean hasGauges = false;
    for (int index = 1; index < sessions.size(); index++) {
      PerfSessionProto proto = sessions.get(index).toProto();
      if (!hasGauges && sessions.get(index).hasGauges()) {
        perfSessionArray[0] = proto;
        perfSessionArray[index] = actualSession;
        hasGauges = true;
      } else {
        perfSessionArray[index] = proto;
      }
    }
    if (!hasGauges) {
      perfSessionArray[0] = actualSession;
    }
    return perfSessionArray;
  }

  public static PerfSession create() {
    // A UUID string has 36 characters including four hyphens, so the id is 32 hex characters.
    String uuidString = UUID.randomUUID().toString().replace("-", "");
    PerfSession perfSession = new PerfSession(uuidString, new com.google.firebase.perf.util.Clock());
    // If true, gauge metric collection is enabled for this session
    perfSession.setGaugesEnabled(isSessionSampled());
    return perfSession;
  }

  // A random number between 0 and 1 below the configured sampling rate samples this session
  public static boolean isSessionSampled() {
    com.google.firebase.perf.config.ConfigResolver configResolver = com.google.firebase.perf.config.ConfigResolver.g();
    return configResolver.J() && ((Math.random()) < configResolver.C());
  }

  public PerfSessionProto toProto() {
    PerfSessionProto.Builder session = PerfSessionProto.newBuilder().setSessionId(sessionId);
    if (gaugesEnabled) {
      session.addSessionVerbosity(SessionVerbosity.GAUGES_AND_SYSTEM_EVENTS);
    }
    return session.build();
  }

  public Timer getClock() {
    return clock;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public boolean exceedsMaxDuration() {
    // The value from clock.b() is treated as microseconds and truncated to whole minutes before a
    // strict comparison. For example, 119,000,000 gives 1 minute, which does not exceed a limit of
    // 1.
    return TimeUnit.MICROSECONDS.toMinutes(clock.b())
        > (com.google.firebase.perf.config.ConfigResolver.g().z());
  }

  public boolean isGaugesEnabled() {
    return gaugesEnabled;
  }

  public boolean hasGauges() {
    // Returns the same field as isGaugesEnabled; toProtoArray uses this one for ordering.
    return gaugesEnabled;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setGaugesEnabled(boolean gaugesEnabled) {
    this.gaugesEnabled = gaugesEnabled;
  }

  @Override
  public void writeToParcel(@NonNull Parcel out, int type) {
    // The fields must be written in the same order the Parcel constructor reads them: id, flag
    // byte, then timer.
    out.writeString(sessionId);
    out.writeByte((byte) (gaugesEnabled ? 1 : 0));
    out.writeParcelable(clock, 0);
  }

  private PerfSession(@NonNull Parcel in) {
    sessionId = in.readString();
    // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
    gaugesEnabled = in.readByte() != 0;
    clock = in.readParcelable(Timer.class.getClassLoader());
  }

  public static final Creator<PerfSession> CREATOR =
      new Creator<PerfSession>() {
        @Override
        public PerfSession createFromParcel(@NonNull Parcel in) {
          return new PerfSession(in);
        }

        @Override
        public PerfSession[] newArray(int size) {
          return new PerfSession[size];
        }
      };
}
