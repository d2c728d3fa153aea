/*
 * Loads the bundled open source license text off the main thread and shows it. onPreExecute shows
 * the dialog, or cancels the task if the activity is finishing. doInBackground reads the raw
 * resource into a string. onPostExecute puts the text in textView, shows scrollView and hides
 * layout, but only if the fragment's activity is still present and not finishing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.evnetor.gamingvpn.R;

public final class OpenSourceLicenseLoader extends BackgroundTask {
    public static final int zeroValue = 0;
    public final AboutFragment fragment;
    public final Dialog dialog;
    public final TextView textView;
    public final ScrollView scrollView;
    public final LinearLayout layout;

    public OpenSourceLicenseLoader(AboutFragment fragment, Dialog dialog, TextView textView, ScrollView scrollView, LinearLayout layout) {
        super("openSourceLicence");
        this.fragment = fragment;
        this.dialog = dialog;
        this.textView = textView;
        this.scrollView = scrollView;
        this.layout = layout;
    }

    @Override
    public final Object doInBackground(Object[] voidArray) {
        InputStream inputStream = fragment.getResources().openRawResource(R.raw.opensource_license);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Reads one byte at a time until end of stream. If an IOException occurs, whatever was
            // read so far is still returned.
            int n = inputStream.read();
            while (n != -1) {
                byteArrayOutputStream.write(n);
                n = inputStream.read();
            }
            inputStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        return byteArrayOutputStream.toString();
    }

    @Override
    public final void onPostExecute(Object voidArray) {
        String object = (String) voidArray;
        super.onPostExecute(object);
        // The task can finish after the fragment has left its activity, so the views are only
        // touched while that activity is alive.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            textView.setText(object);
            scrollView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
    }

    @SuppressLint(value={"StaticFieldLeak"})
    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        if (!fragment.getActivity().isFinishing()) {
            Dialog dialog = this.dialog;
            DialogCancelListener cancelListener = new DialogCancelListener();
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
        } else {
            // A finishing activity cannot show the dialog, so the task is cancelled instead.
            cancel(true);
        }
    }
}
