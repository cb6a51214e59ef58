/*
 * Inflates fragment_first7 and, once the view exists, makes its button_first view navigate to
 * Second7Fragment. It needs to sit inside a NavHostFragment, because the click asks for the
 * navigation controller that hosts this fragment.
 */
package com.valdelix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

/**
 * A simple {@link Fragment} subclass in the navigation.
 */
public class First7Fragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup runs on the inflated view. If the layout has no button_first, findViewById
        // returns null and setting the listener throws.
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(First7Fragment.this)
                        .navigate(R.id.action_First7Fragment_to_Second7Fragment);
            }
        });
    }
}
