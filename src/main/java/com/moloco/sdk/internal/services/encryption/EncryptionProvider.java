/*
 * Supplier whose result depends on the type fixed at construction: type 0 returns a decoded name
 * string, and any other type returns a new CoreComponent.
 */
package com.moloco.sdk.internal.services.encryption;

import com.moloco.sdk.xenoss.sdkdevkit.android.core.CoreComponent;

import unnamed.StringDecoder;
import unnamed.Supplier;

public final class EncryptionProvider implements Supplier {
  /**
   * RsaEncryptor passes 0, so only the string branch is used there.
   */
  public final int type;

  public EncryptionProvider(int type) {
    this.type = type;
  }

  @Override
  public final Object invoke() {
    switch (type) {
      case 0:
        return StringDecoder.decodeToString(new byte[]{65, 69, 83});
      default:
        return new CoreComponent();
    }
  }
}
