// Stand-in for OtpTextView (in.aabhasjindal:otptextview, not served): told of typing and of a full code.
package in.aabhasjindal.otptextview;

public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
