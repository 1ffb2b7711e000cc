package com.norvalia.roomorama.caldroid;

import androidx.fragment.app.DialogFragment;

/**
 * The calendar dialog that a CaldroidListener's date choice dismisses.
 */
public class CaldroidFragment extends DialogFragment {
}
