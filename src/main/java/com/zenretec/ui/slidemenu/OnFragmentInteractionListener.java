package com.zenretec.ui.slidemenu;

/**
 * Implemented by the activity that hosts a cleaning fragment, so the fragment can ask it to go
 * back.
 */
public interface OnFragmentInteractionListener {

    void onBackButtonPressed();
}
