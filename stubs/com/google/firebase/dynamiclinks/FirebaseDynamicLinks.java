// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): FirebaseDynamicLinks. Resolves
// an intent's data locally: a long dynamic link (https://host/?link=<deep link>&...) gives its deep link and the other
// query parameters as extensions, any other data URI is the deep link itself; an intent without data gives null.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static synchronized FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) return Tasks.forResult(null);
        String deepLink = data.isHierarchical() ? data.getQueryParameter("link") : null;
        if (deepLink == null) return Tasks.forResult(new PendingDynamicLinkData(data, new Bundle()));
        Bundle extensions = new Bundle();
        for (String name : data.getQueryParameterNames()) {
            if (!name.equals("link")) extensions.putString(name, data.getQueryParameter(name));
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(deepLink), extensions));
    }
}
