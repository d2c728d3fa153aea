/*
 * Immutable value holding two reporting flags and the app foreground and background URLs.
 * Equality, hashing and text output all use all four fields.
 */
package com.moloco.sdk.internal.services.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserEventConfig {
  public final boolean eventReportingEnabled;

  public final boolean userTrackingEnabled;

  @NotNull
  public final String appForegroundUrl;

  @NotNull
  public final String appBackgroundUrl;

  /**
   * No null checks are made here, so a null URL passed from Java would make equals and hashCode
   * throw NullPointerException later.
   */
  public UserEventConfig(@NotNull String appForegroundUrl, @NotNull String appBackgroundUrl, boolean eventReportingEnabled, boolean userTrackingEnabled) {
    this.eventReportingEnabled = eventReportingEnabled;
    this.userTrackingEnabled = userTrackingEnabled;
    this.appForegroundUrl = appForegroundUrl;
    this.appBackgroundUrl = appBackgroundUrl;
  }

  @Override
  public final boolean equals(@Nullable Object other) {
    if (this == other) return true;
    // The pattern both rejects null or foreign types and binds the typed config for the field
    // comparisons below.
    if (!(other instanceof UserEventConfig config)) return false;

    if (this.eventReportingEnabled != config.eventReportingEnabled) return false;
    if (this.userTrackingEnabled != config.userTrackingEnabled) return false;
    if (!this.appForegroundUrl.equals(config.appForegroundUrl)) return false;
    if (!this.appBackgroundUrl.equals(config.appBackgroundUrl)) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    // The fields are folded as ((h1*31 + h2)*31 + h3)*31 + h4. For example, with both flags false
    // (Boolean.hashCode gives 1237) and empty URLs (hash 0), the steps are 1237*31 + 1237 = 39584,
    // then 39584*31 = 1227104, then 1227104*31 = 38040224. Larger values wrap silently on int
    // overflow.
    int result = ((Boolean.hashCode(this.eventReportingEnabled) * 31 + Boolean.hashCode(this.userTrackingEnabled)) * 31 + this.appForegroundUrl.hashCode()) * 31;
    return this.appBackgroundUrl.hashCode() + result;
  }

  @Override
  @NotNull
  public final String toString() {
    return "UserEventConfig(eventReportingEnabled=" + this.eventReportingEnabled + ", " +
            "userTrackingEnabled=" + this.userTrackingEnabled + ", " +
            "appForegroundUrl=" + this.appForegroundUrl + ", " +
            "appBackgroundUrl=" + this.appBackgroundUrl + ')';
  }
}
