/*
 * Resolves an SDK config to the shared default instance when it carries no config endpoint.
 * Otherwise it builds a new resolved config from the endpoint's URL and options.
 */
package com.moloco.sdk.internal.services.config.handlers;

import com.moloco.sdk.SdkConfig;
import com.moloco.sdk.internal.configs.DefaultResolvedConfig;
import com.moloco.sdk.internal.configs.ResolvedConfig;

import java.util.Objects;

public final class DefaultConfigHandler implements ConfigHandler {
  @Override
  public final ResolvedConfig resolve(SdkConfig sdkConfig) {
    if (!sdkConfig.hasConfigEndpoint()) {
      return DefaultResolvedConfig.INSTANCE;
    }

    SdkConfig.ConfigEndpoint endpoint = sdkConfig.getConfigEndpoint();
    // An endpoint whose URL is null fails here with NullPointerException rather than producing a
    // resolved config without a URL.
    String url = Objects.requireNonNull(endpoint.getUrl());
    return new ResolvedConfig(url, endpoint.getOptions());
  }
}
