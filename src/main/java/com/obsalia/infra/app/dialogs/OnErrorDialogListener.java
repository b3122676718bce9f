package com.obsalia.infra.app.dialogs;

/**
 * Told when an ErrorDialog closes.
 */
public interface OnErrorDialogListener {

    void onClose();
}
