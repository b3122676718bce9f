package com.obsalia.infra.app;

/**
 * A screen part that handles back itself.
 */
public interface OnBackPressedListener {

    /**
     * @return true when back was handled here
     */
    boolean onBackPressed();
}
