/*
 * Acts as three callbacks. As a cursor mapper it turns rows into a list of event contexts. As a
 * consumer it only null-checks its argument. As a Task completion listener it does several things
 * in turn: it snapshots and clears the shared pending listeners, stores the fetched link data in
 * DeepLinkState, and walks the extras for logging. It then posts a success or failure notifier
 * carrying that snapshot through MainThread.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashSet;

public final class DeepLinkHandler implements OnCompleteListener, Callbacks.Consumer, CursorStore.Mapper {
    /**
     * Returns the whole builder contents, not only the appended part; e.g. a builder holding "id="
     * with 7 and ';' yields "id=7;".
     */
    public static String appendLongAndChar(StringBuilder sb, long value, char c) {
        sb.append(value);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Always throws; the message is str followed by the number, e.g. "bad size " and 5 give "bad
     * size 5".
     */
    public static void throwWithLong(long value, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    @Override
    public final Object apply(Object object) {
        // Reads every remaining row from the cursor's current position: name from column 1,
        // priority from column 2, extras from column 3; column 0 is not read.
        Cursor cursor = (Cursor) object;
        ArrayList arrayList = new ArrayList();
        while (cursor.moveToNext()) {
            EventContext.Builder builder = EventContexts.builder();
            builder.setName(cursor.getString(1));
            builder.priority = Priorities.fromValue(cursor.getInt(2));
            String string2 = cursor.getString(3);
            // Extras are stored as Base64 text with default flags; a null column gives null extras
            // rather than an empty array.
            builder.extras = string2 == null ? null : Base64.decode(string2, 0);
            arrayList.add(builder.build());
        }
        return arrayList;
    }

    /**
     * getClass serves only as a null check: a null argument throws NullPointerException, otherwise
     * nothing happens.
     */
    @Override
    public final void invoke(Object object) {
        ((CallbackListener) object).getClass();
    }

    @Override
    public final void onComplete(Task task) {
        // Snapshot then clear: only listeners registered before this completion are handed to the
        // notifier posted below, and the shared set starts empty for the next fetch.
        LinkedHashSet linkedHashSet = new LinkedHashSet(DeepLinkState.pendingListeners);
        DeepLinkState.pendingListeners.clear();
        if (task.isSuccessful()) {
            // The result replaces any earlier link data, even when it is null.
            DeepLinkState.lastLinkData = (LinkData) task.getResult();
            Uri uri = null;
            Uri resultUri = null;
            // Each link in the chain is checked, so a missing link or deep-link string leaves
            // resultUri null instead of throwing.
            if (!(DeepLinkState.lastLinkData == null || DeepLinkState.lastLinkData.link == null
                    || DeepLinkState.lastLinkData.link.deepLink == null)) {
                resultUri = Uri.parse(DeepLinkState.lastLinkData.link.deepLink);
            }
            if (resultUri != null) {
                DeepLinkState.lastLinkData.getExtras();
                DeepLinkState.lastLinkData.getExtras().size();
            }
            LogTags.tag("SampleDynamicLinkHandler");
            if (DeepLinkState.lastLinkData != null) {
                DeepLinkState.lastLinkData.getExtras();
                BaseBundle bundle = DeepLinkState.lastLinkData.getExtras();
                Collection<String> keySet = bundle.keySet();
                if (keySet != null) {
                    try {
                        // The walk only reads values; a ConcurrentModificationException from the
                        // key set ends it early without stopping the completion, so a notifier is
                        // still posted.
                        for (Object str : keySet) {
                            if (str != null) {
                                Object obj = bundle.get((String) str);
                                // Nested bundles go to DeepLinkState.logBundle; other values only
                                // have the log tag looked up.
                                if (obj instanceof Bundle) {
                                    LogTags.tag("SampleDynamicLinkHandler");
                                    DeepLinkState.logBundle((Bundle) obj);
                                } else if (obj != null) {
                                    obj.toString();
                                    LogTags.tag("SampleDynamicLinkHandler");
                                } else {
                                    LogTags.tag("SampleDynamicLinkHandler");
                                }
                            }
                        }
                    } catch (ConcurrentModificationException unused) {
                    }
                }
                Uri linkUri = null;
                if (!(DeepLinkState.lastLinkData.link == null || DeepLinkState.lastLinkData.link.deepLink == null)) {
                    linkUri = Uri.parse(DeepLinkState.lastLinkData.link.deepLink);
                }
                if (linkUri != null) {
                    LinkInfo linkInfo = DeepLinkState.lastLinkData.link;
                    if (!(linkInfo == null || linkInfo.deepLink == null)) {
                        uri = Uri.parse(linkInfo.deepLink);
                    }
                    uri.toString();
                    LogTags.tag("SampleDynamicLinkHandler");
                }
            }
            // The success notifier carries the listener snapshot and the task and is posted
            // through MainThread rather than run on the completing thread.
            MainThread.post(new LinkSuccessNotifier(linkedHashSet, task, 0));
            return;
        }
        // The failure path logs a warning with the task's exception as cause, then posts a failure
        // notifier with the same snapshot; lastLinkData is left as it was.
        Exception exception = task.getException();
        Log.w(LogTags.tag("SampleDynamicLinkHandler"), "Failed to fetch the deep link. Check cause for details.", exception);
        task.getException();
        MainThread.post(new LinkFailureNotifier(0, linkedHashSet, task));
    }
}
