/*
 * A static screen that only inflates the payment-sent layout; it holds no state and has no
 * listeners, and the empty public constructor lets the framework re-create it.
 */
package layout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dratanor.pakbond.R;

public class PaymentSentFragment extends Fragment {


    public PaymentSentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       return inflater.inflate(R.layout.fragment_payment_sent, container, false);
    }
}
