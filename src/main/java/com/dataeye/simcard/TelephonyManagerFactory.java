/*
 * Maps a service name to a TelephonyManager for DualSimIds. Ordinary names go straight to
 * DualSimIds.getTelephonyManager. "SpreadDoubleSim" is first turned into a real service name
 * through the hidden PhoneFactory.getServiceName. Every failure is logged and yields null, so
 * callers need only a null check.
 */
package com.dataeye.simcard;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

class TelephonyManagerFactory {
    /**
     * A null serviceName also gives null, because equals on it throws inside the try and the catch
     * returns null.
     */
    public static TelephonyManager create(Context context, String serviceName) {
        TelephonyManager ret = null;
        Method getServiceName = null;
        try {
            if (serviceName.equals("SpreadDoubleSim")) {
                // Below codes are equivalent to PhoneFactory.getServiceName("phone", 1);
                final Class<?> phoneFactory = Class
                        .forName("com.android.internal.telephony.PhoneFactory");
                getServiceName = phoneFactory.getMethod("getServiceName", String.class, int.class);
                // The resolved name then goes through getTelephonyManager, so a name that maps to
                // no TelephonyManager yields null without an exception.
                final String SPREAD_DOUBLE_SIM_SERVICE_NAME = (String) getServiceName.invoke(
                        phoneFactory, "phone", 1);
                ret = DualSimIds.getTelephonyManager(context, SPREAD_DOUBLE_SIM_SERVICE_NAME);
                Logger.log("SPREAD_DOUBLE_SIM_SERVICE_NAME : " + SPREAD_DOUBLE_SIM_SERVICE_NAME);
            } else {
                ret = DualSimIds.getTelephonyManager(context, serviceName);
            }
        } catch (Exception e) {
            Logger.log("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
            // Clearing ret here means every failure returns null, even one thrown after ret was
            // assigned, such as during logging.
            ret = null;
        }
        return ret;
    }
}
