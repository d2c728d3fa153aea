/*
 * Holds per-drawable asset lookup state: a reusable string pair, two empty maps, an asset manager
 * and a font file extension that defaults to ".ttf". The constructor takes the AssetManager from
 * the drawable callback, which works only when that callback is a View.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;

public final class FontAssetManager {
   public final MutablePair<String> fontCache = new MutablePair<String>();
   public final HashMap images = new HashMap();
   public final HashMap fonts = new HashMap();
   public final AssetManager assets;
   public String fontExtension;

   public FontAssetManager(Drawable.Callback callback) {
      this.fontExtension = ".ttf";
      // A null callback also fails this test, so assets is null for any non-View callback and only
      // a warning is logged.
      if (!(callback instanceof View)) {
         Logger.warning("LottieDrawable must be inside of a view for images to work.");
         this.assets = null;
      } else {
         this.assets = ((View)callback).getContext().getAssets();
      }
   }
}
