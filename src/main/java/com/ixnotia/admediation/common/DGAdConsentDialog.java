package com.ixnotia.admediation.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the user whether ads may use their data for personalised ads. The dialog cannot be
 * cancelled, so the listener always hears an answer: true for agree, false for decline.
 */
public class DGAdConsentDialog {

    public interface Listener {
        void onDismissWithConsent(boolean consent);
    }

    public static void showConsent(Context context, final Listener listener) {
        new AlertDialog.Builder(context)
                .setTitle("Personalised ads")
                .setMessage("May we use your data to show you ads that suit you? You can still use the app either way.")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismissWithConsent(true);
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismissWithConsent(false);
                    }
                })
                .show();
    }
}
