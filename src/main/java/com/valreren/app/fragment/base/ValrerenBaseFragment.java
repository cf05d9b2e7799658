/*
 * Base fragment that defines the category-id argument key and tracks whether this instance is new
 * or was restored from saved state.
 */
package com.valreren.app.fragment.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ValrerenBaseFragment extends Fragment {
    public static final String ARG_CATEGORY_ID = "com.valreren.app.fragment.base.ValrerenBaseFragment.ARG_CATEGORY_ID" ;

    private static final String KEY_FIRST_TIME_FRAGMENT_CREATED = "KEY_FIRST_TIME_FRAGMENT_CREATED";

    /**
     * True for a freshly created instance, and false once restored from a bundle.
     */
    protected Boolean firstTimeFragmentCreated = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Read only when a bundle exists. getBoolean gives false if the key is missing.
            firstTimeFragmentCreated = savedInstanceState.getBoolean(KEY_FIRST_TIME_FRAGMENT_CREATED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set to false before saving, so any restored instance reads false. The live instance also
        // stops reporting a first creation from this point.
        firstTimeFragmentCreated = false;
        outState.putBoolean(KEY_FIRST_TIME_FRAGMENT_CREATED, firstTimeFragmentCreated);
    }
}
