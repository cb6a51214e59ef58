/*
 * Shows fragment_first11, and its button_first moves to Second11Fragment through the Navigation
 * component with action_First11Fragment_to_Second11Fragment. Second11Fragment holds the mirror
 * action that leads back here.
 */
package valdelix.KRDeliveryReports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.valdelix.R;

public class First11Fragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first11, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached in onViewCreated because the inflated view exists only from
        // then on. findNavController throws IllegalStateException unless this fragment is hosted
        // in a NavHostFragment, and the action id must exist in that graph.
        view.findViewById(R.id.button_first).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavHostFragment.findNavController(First11Fragment.this)
                                .navigate(R.id.action_First11Fragment_to_Second11Fragment);
                    }
                }
        );
    }

}
