/*
 * Shows fragment_second11, and its button_second moves back to First11Fragment through the
 * Navigation component with action_Second11Fragment_to_First11Fragment. Together with
 * First11Fragment it forms a two-screen loop.
 */
package valdelix.KRDeliveryReports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.valdelix.R;

public class Second11Fragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second11, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached in onViewCreated because the inflated view exists only from
        // then on. findNavController throws IllegalStateException unless this fragment is hosted
        // in a NavHostFragment, and the action id must exist in that graph.
        view.findViewById(R.id.button_second).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavHostFragment.findNavController(Second11Fragment.this)
                                .navigate(R.id.action_Second11Fragment_to_First11Fragment);
                    }
                }
        );
    }

}
