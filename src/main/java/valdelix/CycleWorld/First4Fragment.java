/*
 * Shows the first screen of a two-screen loop: it inflates fragment_first4 and, once its view
 * exists, sends taps on button_first through this fragment's navigation controller along the
 * action that leads to Second4Fragment.
 */
package valdelix.CycleWorld;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.valdelix.R;

public class First4Fragment extends Fragment {

    /**
     * Passing false for attach leaves adding the inflated view to container to the fragment
     * system.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is wired here rather than in onCreateView because the button can only be
        // found once the view has been inflated.
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(First4Fragment.this)
                        .navigate(R.id.action_First4Fragment_to_Second4Fragment);
            }
        });
    }
}
