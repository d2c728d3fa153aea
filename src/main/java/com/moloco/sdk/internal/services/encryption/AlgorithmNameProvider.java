/*
 * On each call, decodes a fixed Base64 byte array into a name string; RsaEncryptor wraps it lazily
 * as its key factory algorithm.
 */
package com.moloco.sdk.internal.services.encryption;

import android.util.Base64;

import unnamed.StringDecoder;
import unnamed.Supplier;

public final class AlgorithmNameProvider implements Supplier {
  @Override
  public final Object invoke() {
    // Flag 0 is Base64.DEFAULT.
    byte[] decoded = Base64.decode(new byte[]{85, 108, 78, 66}, 0);
    return StringDecoder.decodeToString(decoded);
  }
}
