// Stand-in for OtpTextView (in.aabhasjindal:otptextview, not served): a digit field of app:length
// digits (4 unless the layout says) that reports each change and the complete code to its
// listener, and shows the error and success states in its underline colour.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {

    private final EditText input;
    private final int length;
    private OTPListener listener;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only length is read here, so the library's other OtpTextView attributes, such as box
        // size and colours, have no effect.
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.OtpTextView);
        length = styled.getInt(R.styleable.OtpTextView_length, 4);
        styled.recycle();
        // One EditText with spaced digits takes the place of the library's row of separate digit
        // boxes.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        input.setTextSize(24);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                listener.onInteractionListener();
                if (s.length() == length) listener.onOTPComplete(s.toString());
            }
        });
    }

    public void setOtpListener(OTPListener listener) {
        this.listener = listener;
    }

    public void setOTP(CharSequence otp) {
        input.setText(otp);
    }

    public void showError() {
        input.setBackgroundTintList(ColorStateList.valueOf(0xFFD32F2F));
    }

    public void showSuccess() {
        input.setBackgroundTintList(ColorStateList.valueOf(0xFF388E3C));
    }
}
