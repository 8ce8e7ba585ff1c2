// Stand-in for FlipView (eu.davidea:flipview; the one served build, 1.2.0, is compiled for Java 21
// and this build runs on Java 17): a front and a rear image; flip() turns to the other side and
// tells the listener, flipSilently() sets the side without telling it.
package eu.davidea.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class FlipView extends ViewFlipper {

    public interface OnFlippingListener {
        void onFlipped(FlipView flipView, boolean checked);
    }

    private final ImageView front;
    private final ImageView rear;
    private OnFlippingListener listener;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        front = new ImageView(context);
        front.setImageResource(android.R.drawable.checkbox_off_background);
        rear = new ImageView(context);
        rear.setImageResource(android.R.drawable.checkbox_on_background);
        addView(front);
        addView(rear);
    }

    public void setOnFlippingListener(OnFlippingListener listener) {
        this.listener = listener;
    }

    public boolean isFlipped() {
        return getDisplayedChild() == 1;
    }

    public final void flip(boolean showRear) {
        if (showRear == isFlipped()) return;
        flipSilently(showRear);
        if (listener != null) listener.onFlipped(this, showRear);
    }

    public final void flipSilently(boolean showRear) {
        setDisplayedChild(showRear ? 1 : 0);
    }

    public ImageView getFrontImageView() {
        return front;
    }

    public ImageView getRearImageView() {
        return rear;
    }
}
