/*
 * Fragment whose layout holds one image that opens CallNotificationActivity when tapped.
 * newInstance constructs it with no arguments.
 */
package layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dratanor.pakbond.R;
import com.dratanor.pakbond.activities.CallNotificationActivity;

public class CallServiceFragment extends Fragment {

    public static CallServiceFragment newInstance() {
        return new CallServiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_call_service, container, false);
        // The id comes from the spotlight library's R class, so fragment_call_service must contain
        // a view with that id; otherwise findViewById returns null and the next line throws.
        ImageView button = (ImageView) v.findViewById(com.wooplr.spotlight.R.id.image);
        button.setOnClickListener(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's own startActivity launches the screen, using its context as the
                // intent's origin.
                startActivity(new android.content.Intent(getContext(), CallNotificationActivity.class));
            }
        });
        return v;
    }
}
