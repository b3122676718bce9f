package com.obsalia.infra.app.dialogs;

/**
 * Told which answer a YesNoDialog got.
 */
public interface OnYesNoDialogListener {

    void onYes();

    void onNo();
}
