/*
 * Alert fragment with a fixed message and one confirm button; show does nothing unless isOpen was
 * true when the dialog was constructed.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class WarnDialog extends DialogFragment {
    private final boolean isOpen;
    private final String message;

    public WarnDialog(Activity activity, boolean isOpen, String message) {
        this.isOpen = isOpen;
        this.message = message;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (isOpen) super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("确定", null).create();
    }
}
