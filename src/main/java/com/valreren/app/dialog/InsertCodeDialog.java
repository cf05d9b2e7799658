package com.valreren.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.valreren.app.R;
import com.valreren.app.api.fragment.ApiTaskFragment;
import com.valreren.app.api.listener.ApiTaskFragmentListener;

/**
 * Asks for an event's download code and sends it through the screen's ApiTaskFragment: redeemed
 * (task 23) from the events list, or checked against the event shown (task 36) from its detail.
 */
public class InsertCodeDialog extends DialogFragment {

    private static final String STATE_CHECK_CODE = "check_code";

    ApiTaskFragment apiTaskFragment;

    /**
     * true when the code must belong to the event already shown
     */
    boolean checkCode;

    public void setApiTaskFragment(ApiTaskFragment apiTaskFragment, boolean checkCode) {
        this.apiTaskFragment = apiTaskFragment;
        this.checkCode = checkCode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CHECK_CODE, checkCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Recreated by the system (a rotation, say): the new screen's task fragment
            apiTaskFragment = ((ApiTaskFragmentListener) getActivity()).getApiTaskFragment();
            checkCode = savedInstanceState.getBoolean(STATE_CHECK_CODE);
        }
        final EditText codeEditText = new EditText(getActivity());
        codeEditText.setHint(R.string.insert_code_hint);
        codeEditText.setSingleLine();

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.insert_code)
                .setView(codeEditText)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = codeEditText.getText().toString().trim();
                        if (code.length() > 0) {
                            if (checkCode) {
                                apiTaskFragment.checkRedeemEvent(code);
                            } else {
                                apiTaskFragment.redeemEvent(code);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
