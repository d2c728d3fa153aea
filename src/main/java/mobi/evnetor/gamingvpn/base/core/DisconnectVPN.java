/*
 * Activity that binds to OpenVPNService while resumed and shows a dialog asking whether to cancel
 * the connection. Confirming clears the saved last profile and, if the binder has arrived, stops
 * the VPN and sets RESULT_OK. The neutral button opens MainActivity. Any choice or cancel finishes
 * the activity. The service connection sets and clears vpnService, and onPause unbinds it.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

import unnamed.AppPreferences;

public class DisconnectVPN extends AppCompatActivity implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Null until the binding connects and again after a disconnect, so onClick checks it before
     * use.
     */
    public IOpenVPNServiceInternal vpnService;
    public final VpnServiceConnection serviceConnection = new VpnServiceConnection();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SharedPreferences prefs = AppPreferences.get(this);
            SharedPreferences.Editor editor = prefs.edit();
            // The profile is cleared even when vpnService is not yet bound.
            editor.putString("lastConnectedProfile", null);
            editor.apply();
            if (vpnService != null) {
                try {
                    vpnService.stopVPN(false);
                    setResult(Activity.RESULT_OK);
                } catch (RemoteException e) {
                    // A failed remote call skips setResult, so no OK result is reported.
                    VpnController.logException(e);
                }
            }
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Carries the controller's extra value so MainActivity can receive it under that key.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("mainActivity_EXTRA_KEY", VpnController.mainActivityExtra);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
        // Reached for every button, including the negative one, which has no other action.
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Balances the bind made in onResume, since each resume binds again.
        unbindService(serviceConnection);
    }

    @Override
    public final void onResume() {
        super.onResume();

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("mobi.evnetor.gamingvpn.START_SERVICE");
        // Binding is asynchronous, so the dialog may be answered before vpnService is set.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.title_cancel);
        dialog.setMessage(R.string.cancel_connection_query);
        dialog.setNegativeButton(android.R.string.cancel, this);
        dialog.setPositiveButton(R.string.cancel_connection, this);
        dialog.setNeutralButton(R.string.reconnect, this);
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    private class VpnServiceConnection implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }

    }

}
