/*
 * Shows the customer purchase screen by inflating fragment_customer_purchase, with no data
 * loading, listeners or state of its own.
 */
package valdelix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valdelix.R;

public class CustomerPurchaseFragment extends Fragment {

    public CustomerPurchaseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager attach the view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_customer_purchase, container, false);
    }
}
