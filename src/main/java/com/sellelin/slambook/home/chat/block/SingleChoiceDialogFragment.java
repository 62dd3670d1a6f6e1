/*
 * Shows a single-choice list of chat block options, read from the chat_block string array, and
 * reports the user's answer to the host activity. The host must implement SingleChoiceListner,
 * because onAttach casts the context to it. Each tap on an option updates the position field and
 * saves it through PreferencesUtil. Ok then passes the whole list and that index to the host, and
 * Cancel only notifies it.
 */
package com.sellelin.slambook.home.chat.block;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.sellelin.slambook.R;
import com.sellelin.slambook.extra.PreferencesUtil;

public class SingleChoiceDialogFragment extends DialogFragment {
    /**
     * Index of the tapped option, used as the checked item when the dialog is built. It starts at
     * -1, so no row is checked, and Ok sends -1 if nothing was tapped.
     */
    int position = -1;
    SingleChoiceListner singleChoiceListner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any context that does not implement the interface makes this cast fail, and the
            // failure is rethrown as a ClassCastException.
            singleChoiceListner = (SingleChoiceListner) context;
        } catch (Exception e) {
            throw new ClassCastException(getActivity().toString() + "SingleChoiceListener must implemented");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        final String[] list = getActivity().getResources().getStringArray(R.array.chat_block);
        dialogBuilder.setSingleChoiceItems(list, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The choice is kept here for the Ok button and saved to preferences on every tap,
                // even if the user later cancels.
                position = i;
                PreferencesUtil.setPosition(position);
            }
        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The full array goes back with the index, so the host can look up the chosen
                // label as list[position].
                singleChoiceListner.onPositiveButtonClicked(list, position);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                singleChoiceListner.onNegativeButtonClicked();
            }
        });
        return dialogBuilder.create();
    }

    public interface SingleChoiceListner {
        void onPositiveButtonClicked(String[] list, int position);

        void onNegativeButtonClicked();
    }
}
