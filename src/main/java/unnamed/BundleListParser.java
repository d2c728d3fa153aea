/*
 * Turns a list of Bundles into the builder's result, passing each one in index order through
 * bundleParser.b and adding it with c, then returning f().
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class BundleListParser {

  public static com.google.common.collect.j parseBundleList(
      com.google.android.exoplayer2.f.a bundleParser, ArrayList<Bundle> bundleList) {
    com.google.common.collect.f.a builder = new com.google.common.collect.f.a<>();
    for (int i = 0; i < bundleList.size(); i++) {
      Bundle bundle = bundleList.get(i);
      bundle.getClass();
      builder.c(bundleParser.b(bundle));
    }
    return builder.f();
  }
}
