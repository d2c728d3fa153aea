/*
 * Click handler for the row at position in the owner d of StyledPlayerControlView. If the position
 * differs from the owner's k, it passes the owner's j entry at that position to
 * StyledPlayerControlView.b. Either way it then calls dismiss on the view's k, so clicking the row
 * matching k only dismisses.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class PopupItemClickListener implements View.OnClickListener {

    public final StyledPlayerControlView.d owner;
    public final int position;

    public PopupItemClickListener(StyledPlayerControlView.d owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        StyledPlayerControlView.d adapter = this.owner;
        StyledPlayerControlView styledPlayerControlView = adapter.this$0;
        int selectedIndex = adapter.k;
        int clickedPosition = this.position;
        if (clickedPosition != selectedIndex) {
            StyledPlayerControlView.b(styledPlayerControlView, adapter.j[clickedPosition]);
        }
        styledPlayerControlView.k.dismiss();
    }
}
