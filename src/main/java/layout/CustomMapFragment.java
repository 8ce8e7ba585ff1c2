/*
 * Extends the Google Maps support fragment by laying a transparent, full-size FrameLayout over the
 * map view. The overlay calls the listener on each touch-down and touch-up, then passes the event
 * on so the map still gets its gestures. The overlay calls the listener without a null check, so
 * setListener must run before the first touch reaches the map.
 */
package layout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment {

    private CustomMapFragment.TouchListener listener;

    public void setListener(CustomMapFragment.TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        ViewGroup view = (ViewGroup) super.onCreateView(layoutinflater, viewgroup, bundle);
        // transparent overlay that reports touches on the map
        FrameLayout v1 = new CustomMapFragment.TouchInterceptLayout(getActivity());
        v1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Both -1 values are MATCH_PARENT, so the overlay covers the whole map.
        view.addView(v1, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }


    public interface TouchListener {
        void onTouch();
    }

    /**
     * An inner class rather than static, so it can read the enclosing fragment's listener field.
     */
    public class TouchInterceptLayout extends FrameLayout {
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onTouch();
                    break;
            }
            // Returning the normal dispatch result keeps touches flowing to the map underneath.
            return super.dispatchTouchEvent(ev);
        }

        public TouchInterceptLayout(Context context) {
            super(context);
        }

    }
}
