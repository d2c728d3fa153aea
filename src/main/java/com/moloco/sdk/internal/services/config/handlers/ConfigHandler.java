/*
 * Contract for turning an SDK config into a resolved config; the annotations require a non-null
 * config in and a non-null result out.
 */
package com.moloco.sdk.internal.services.config.handlers;

import com.moloco.sdk.SdkConfig;
import com.moloco.sdk.internal.configs.ResolvedConfig;

import org.jetbrains.annotations.NotNull;

public interface ConfigHandler {
  @NotNull
  ResolvedConfig resolve(@NotNull SdkConfig sdkConfig);
}
