package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

import dialogs.RatingDialog;

/**
 * The main screen's rate dialog: the star-rating dialog with onComplete (the connect waiting
 * behind it) as its dismiss listener. Cancel and "not now" run it; a rating that was acted on
 * (store page or feedback mail) does not.
 */
public class RateDialog extends RatingDialog {
    public Runnable onComplete;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDismissListener(onComplete);
    }
}
