/*
 * Inflates info_bottom_sheet without attaching it, since the dialog fragment adds the returned
 * view itself, and copies three strings from the arguments bundle into its title, amount and
 * status TextViews.
 */
package com.dalridex.balajimtk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Bottom sheet showing a game's title and the two lines given as arg_amount and arg_status. */
public class InfoBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the sheet is shown; getArguments() is null otherwise and
        // the lines below throw.
        View view = inflater.inflate(R.layout.info_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.info_title)).setText(getArguments().getString("arg_title"));
        ((TextView) view.findViewById(R.id.info_amount)).setText(getArguments().getString("arg_amount"));
        ((TextView) view.findViewById(R.id.info_status)).setText(getArguments().getString("arg_status"));
        return view;
    }
}
