/*
 * Builds and shows the apprequests web dialog for the active session with the given parameters.
 * The dialog is kept in owner.webDialog so AppRequestDialogListener can reset that field when it
 * completes.
 */
package com.evvivan.u3d.plugins.facebook;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

class ShowAppRequestRunnable implements Runnable {
    private final boolean invite;
    private final Bundle params;
    final FacebookManager owner;

    ShowAppRequestRunnable(FacebookManager owner, Bundle params, boolean invite) {
        this.owner = owner;
        this.params = params;
        this.invite = invite;
    }

    public void run() {
        owner.webDialog = new WebDialog.Builder(owner.activity, Session.getActiveSession(), "apprequests", this.params).setOnCompleteListener(new AppRequestDialogListener(this, this.invite)).build();
        // The same value is passed as both flags and mask, so only that window bit is turned on
        // and no other flag changes.
        owner.webDialog.getWindow().setFlags(1024, 1024);
        owner.webDialog.show();
    }
}
