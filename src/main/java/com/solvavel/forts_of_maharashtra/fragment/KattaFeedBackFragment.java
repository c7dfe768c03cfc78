package com.solvavel.forts_of_maharashtra.fragment;

/**
 * Holds the callback through which the feedback page reports the user's age answer.
 */
public class KattaFeedBackFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(boolean isAbove18);
    }
}
