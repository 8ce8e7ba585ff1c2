/*
 * Classifies the stored package end date: -1 means no package, a time already passed means
 * expired, and anything else, including the exact end instant, counts as registered.
 */
package app.draws;

import android.content.Context;

import com.dratanor.pakbond.application.AppSettings;

import java.util.Date;

public class RegistrationChecker
{
    public static RegistrationStatus getRegistrationStatus(Context context)
    {
        long packageEndDate = AppSettings.getPackageEndDate(context);

        if (packageEndDate == -1)
        {
            return RegistrationStatus.UNREGISTERED;
        }

        if (new Date().after(new Date(packageEndDate)))
        {
            return RegistrationStatus.EXPIRED;
        }

        return RegistrationStatus.REGISTERED;
    }

    public enum RegistrationStatus
    {
        UNREGISTERED, REGISTERED, EXPIRED
    }
}
