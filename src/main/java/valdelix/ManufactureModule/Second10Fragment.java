/*
 * Fragment showing the fragment_second10 layout, whose button_second view navigates back to
 * First10Fragment by the action declared in the navigation graph.
 */
package valdelix.ManufactureModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.valdelix.R;

public class Second10Fragment extends Fragment {

    /**
     * Passing false for attachToRoot leaves attaching the view to the fragment manager, which does
     * it itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second10, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViewById runs on the freshly inflated view, which exists only from onViewCreated
        // onward.
        view.findViewById(R.id.button_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavHostFragment.findNavController(Second10Fragment.this)
                        .navigate(R.id.action_Second10Fragment_to_First10Fragment);
            }
        });
    }
}
