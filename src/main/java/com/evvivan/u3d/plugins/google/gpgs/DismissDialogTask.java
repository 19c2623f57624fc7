/*
 * Runnable that dismisses the controller's progress dialog when one exists and is showing. Any
 * exception from the check or the dismissal is printed and kept from leaving run.
 */
package com.evvivan.u3d.plugins.google.gpgs;

class DismissDialogTask implements Runnable {
    final GooglePlayGamesController controller;

    DismissDialogTask(GooglePlayGamesController service) {
        this.controller = service;
    }

    @Override
    public void run() {
        try {
            if (controller.progressDialog != null && controller.progressDialog.isShowing()) {
                controller.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
