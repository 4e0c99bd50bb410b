/*
 * Builds a dialog with one text field holding the stored IP. OK saves the trimmed text under
 * IP_ADDRESS and then asks XiaomiUnions for the city name again; Cancel only closes the dialog.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.melteno.sdk.XiaomiUnions;
import com.unity.melteno.UserPrefs;

/**
 * 测试模式下的"设置IP"对话框：保存要查询城市的 IP（留空则使用本机地址），并重新查询城市。
 */
public class SetIPDialog {

    private static final String IP_ADDRESS = "ip_address";

    private final AlertDialog mDialog;

    /**
     * Each call builds a new dialog and a new field; no instance is shared.
     */
    public static SetIPDialog getInstance(Activity activity) {
        return new SetIPDialog(activity);
    }

    private SetIPDialog(Activity activity) {
        final EditText ipField = new EditText(activity);
        ipField.setHint("IP");
        // The field starts empty when no IP has been stored.
        ipField.setText(UserPrefs.getStringForKey(IP_ADDRESS, ""));
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("设置IP")
                .setView(ipField)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimming keeps stray spaces out of the stored value; an all-blank entry is
                    // saved as an empty string. The value is saved before the city name is
                    // requested.
                    UserPrefs.setStringForKey(IP_ADDRESS, ipField.getText().toString().trim());
                    XiaomiUnions.requestCityName();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
