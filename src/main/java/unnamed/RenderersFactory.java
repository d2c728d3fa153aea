/*
 * Builds the renderer array for a player from a handler and four listener arguments for video,
 * audio, text and metadata output.
 */
package unnamed;

import android.os.Handler;

public interface RenderersFactory {
  com.google.android.exoplayer2.y[] createRenderers(Handler handler, com.google.android.exoplayer2.j.b videoRendererEventListener,
      com.google.android.exoplayer2.j.b audioRendererEventListener, com.google.android.exoplayer2.j.b textRendererOutput,
      com.google.android.exoplayer2.j.b metadataRendererOutput);
}
