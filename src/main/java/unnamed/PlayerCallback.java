/*
 * Adapts a source callback for the held object: each time the callback fires, it sends empty
 * message 22 through a chain of that object's fields and ignores both arguments.
 */
package unnamed;

import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.source.h;

public final class PlayerCallback implements h.c {
    public final s player;

    public PlayerCallback(s player) {
        this.player = player;
    }

    @Override // com.google.android.exoplayer2.source.h.c
    public final void a(com.google.android.exoplayer2.source.a source, c0 timeline) {
        s player = this.player;
        player.e.h.sendEmptyMessage(22);
    }
}
