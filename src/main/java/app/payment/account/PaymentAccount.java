package app.payment.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment from the payment history. Fields keep the names the screens use: title is the
 * payer's uid, accountType the payment method code, label the sender's account number,
 * description the time it was made, extra the time it was last updated, subscriptionType the
 * reason code, currency the reviewer's comments and fee the status (-1 declined, 0 pending,
 * 1 approved).
 */
public class PaymentAccount implements Parcelable {
    private int id;
    private String title;
    private String accountType;
    private String label;
    private double amount;
    private String description;
    private String extra;
    private String subscriptionType;
    private String currency;
    private int fee;

    public static final Creator<PaymentAccount> CREATOR = new Creator<PaymentAccount>() {
        @Override
        public PaymentAccount createFromParcel(Parcel in) {
            return new PaymentAccount(in);
        }

        @Override
        public PaymentAccount[] newArray(int size) {
            return new PaymentAccount[size];
        }
    };

    public PaymentAccount() {
    }

    protected PaymentAccount(Parcel in) {
        id = in.readInt();
        title = in.readString();
        accountType = in.readString();
        label = in.readString();
        amount = in.readDouble();
        description = in.readString();
        extra = in.readString();
        subscriptionType = in.readString();
        currency = in.readString();
        fee = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(accountType);
        dest.writeString(label);
        dest.writeDouble(amount);
        dest.writeString(description);
        dest.writeString(extra);
        dest.writeString(subscriptionType);
        dest.writeString(currency);
        dest.writeInt(fee);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * The method names of the payment method picker; a code with no name there is shown as is.
     */
    public String getAccountTypeLabel() {
        if (accountType == null) {
            return "";
        }
        switch (accountType) {
            case "EASYPAISA_MOBILE_ACCOUNT_AUTO":
                return "EasyPaisa (Auto)";
            case "EASYPAISA_MOBILE_ACCOUNT":
                return "EasyPaisa (Manual)";
            case "JAZZCASH_MOBILE_ACCOUNT_AUTO":
                return "JazzCash (Auto)";
            case "JAZZCASH_MOBILE_ACCOUNT":
                return "JazzCash (Manual)";
            case "BANK_ACCOUNT_STANDARD_CHARTERED":
                return "Bank Account";
            default:
                return accountType;
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    /**
     * The reason a payment was made; the SMS alerts subscription, the only reason the app sends,
     * gets that screen's name.
     */
    public String getSubscriptionLabel() {
        if ("SMS_ALERT_SUBSCRIPTION".equals(subscriptionType)) {
            return "SMS Alerts";
        }
        return subscriptionType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }
}
