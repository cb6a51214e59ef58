/*
 * Inflates fragment_first12 and wires button_first to navigate to Second12Fragment through the
 * graph's action for this fragment.
 */
package valdelix.ManufactureModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.valdelix.R;

public class First12Fragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first12, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation controller is found through the enclosing NavHostFragment;
                // without one, or without this action in its graph, navigate throws.
                NavHostFragment.findNavController(First12Fragment.this)
                        .navigate(R.id.action_First12Fragment_to_Second12Fragment);
            }
        });
    }

}
