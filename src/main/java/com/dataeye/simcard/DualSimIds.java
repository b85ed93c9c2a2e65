package com.dataeye.simcard;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DualSimIds {

    /**
     * These service names are tried in order by getDeviceIds and getSubscriberIds.
     * "SpreadDoubleSim" is not looked up as given: TelephonyManagerFactory.create first turns it
     * into a real service name.
     */
    private static String[] serviceNames = {
            "phone", "phone1", "phone2", "SpreadDoubleSim"};

    /**
     * Returns true when every character equals the first, so "111111111111" gives true and
     * "111111111112" gives false, while null gives false. isValidImei uses it to drop values made
     * of one repeated character.
     */
    private static boolean isRepeatedChars(String str) {
        boolean rs = false;
        if (str != null) {
            // an empty string also counts as repeated
            rs = true;
            // The starting value is replaced by the first character whenever the loop runs, so '0'
            // never decides the result.
            char c = '0';
            if (str.length() > 0) {
                c = str.charAt(0);
            }
            for (int i = 0; i < str.length(); i++) {
                if (c != str.charAt(i)) {
                    rs = false;
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Returns the distinct valid device IDs found by all routes as a raw List of String, which may
     * be empty but is never null. The per-service loop runs first, then getMSimIds, getMtkIds,
     * getMtkSecondIds and getAndroidLIds, each called with type 0.
     */
    public static List getDeviceIds(Context context) {
        TelephonyManager tm = null;
        List list = null;
        // The map serves only as a set, and its values are always empty strings.
        Map<String, String> deviceIdMap = new HashMap<String, String>();
        List<String> result = new ArrayList<String>();

        List<String> candidateDeviceIds = new ArrayList<String>();

        for (String serviceName : serviceNames) {
            // The factory returns null for a name it cannot resolve, so an unavailable service is
            // simply skipped.
            tm = TelephonyManagerFactory.create(context, serviceName);
            if (tm != null) {
                // The ID is validated in trimmed form but stored as read, so the candidate keeps
                // any surrounding spaces.
                final String deviceId = tm.getDeviceId();
                if (deviceId != null) {
                    if (DualSimIds.isValidImei(deviceId.trim())) {
                        candidateDeviceIds.add(deviceId);
                    }
                }
            }
        }

        // A reflective route returns null when it does not apply, so this check guards against
        // null as well as an empty list.
        list = DualSimIds.getMSimIds(context, 0);
        if (list != null && list.size() > 0) {
            candidateDeviceIds.addAll(list);
        }
        list = DualSimIds.getMtkIds(context, 0);
        if (list != null && list.size() > 0) {
            candidateDeviceIds.addAll(list);
        }
        list = DualSimIds.getMtkSecondIds(context, 0);
        if (list != null && list.size() > 0) {
            candidateDeviceIds.addAll(list);
        }

        list = DualSimIds.getAndroidLIds(context, 0);
        if (list != null && list.size() > 0) {
            candidateDeviceIds.addAll(list);
        }

        // Every candidate is validated again, including those added by the reflective routes. The
        // HashMap keys then merge values that are equal as exact strings, so a slot reported by
        // two routes counts once.
        for (String imei : candidateDeviceIds) {
            if (imei != null) {
                if (DualSimIds.isValidImei(imei.trim())) {
                    deviceIdMap.put(imei, "");
                }
            }
        }

        // The result follows HashMap iteration order rather than route or slot order, so no
        // position means a particular slot.
        for (String key : deviceIdMap.keySet()) {
            result.add(key);
        }
        return result;
    }

    /**
     * Queries MSimTelephonyManager through the "phone_msim" system service for slots 0 and 1,
     * using getDeviceId(int) for type 0 and getSubscriberId(int) for type 1. It returns null if
     * the class or service is missing or any call fails, for example a null ID whose trim throws.
     * Otherwise it returns zero to two valid values. Any other type leaves both values empty, and
     * isValidImei rejects those, so the list comes back empty.
     */
    public static List getMSimIds(Context context, int type) {
        Object phoneMgr = null;
        Method getDeviceIdMethod = null;
        String tokenByQualcommDouble1 = "";
        String tokenByQualcommDouble2 = "";
        ArrayList<String> list = null;
        try {
            Class<?> phoneMSim = Class.forName("android.telephony.MSimTelephonyManager");
            phoneMgr = context.getSystemService("phone_msim");
            // Without this service the method returns null rather than an empty list, and both
            // callers handle the two the same way.
            if (phoneMgr != null) {
                if (type == 0) {
                    // 获取某个SIM卡的IMEI
                    getDeviceIdMethod = phoneMSim.getMethod("getDeviceId", int.class);
                    // invoke requires phoneMgr to be an instance of MSimTelephonyManager. If the
                    // service is another type, invoke throws and the method returns null.
                    tokenByQualcommDouble1 = ((String) getDeviceIdMethod.invoke(phoneMgr, 0))
                            .trim();
                    tokenByQualcommDouble2 = ((String) getDeviceIdMethod.invoke(phoneMgr, 1))
                            .trim();
                } else if (type == 1) {
                    // 获取某个SIM卡的IMSI
                    getDeviceIdMethod = phoneMSim.getMethod("getSubscriberId", int.class);
                    tokenByQualcommDouble1 = ((String) getDeviceIdMethod.invoke(phoneMgr, 0))
                            .trim();
                    tokenByQualcommDouble2 = ((String) getDeviceIdMethod.invoke(phoneMgr, 1))
                            .trim();
                }
                // The list is created only after both slots have been read, so a failure on slot 1
                // also discards the value from slot 0.
                list = new ArrayList<String>();
                if (isValidImei(tokenByQualcommDouble1)) {
                    list.add(tokenByQualcommDouble1);
                }
                if (isValidImei(tokenByQualcommDouble2)) {
                    list.add(tokenByQualcommDouble2);
                }
            }
        } catch (Exception e) {
            Logger.log("getQualcommDoubleSimNumber : " + e.getMessage());
        }
        return list;
    }

    /**
     * Looks up a system service by name and returns it only if it is a TelephonyManager; a null
     * context or any other object gives null. It is package-private so TelephonyManagerFactory can
     * resolve names, including the one computed for "SpreadDoubleSim".
     */
    static TelephonyManager getTelephonyManager(Context context, String serviceName) {
        if (context == null) {
            return null;
        }
        Object obj = context.getSystemService(serviceName);
        if (obj instanceof TelephonyManager) {
            return (TelephonyManager) obj;
        }
        return null;
    }

    /**
     * Accepts a value of 11 to 19 characters that is not one repeated character. For example,
     * "123456789012345" (15) passes, "1111111111111" fails as repeated and "1234567890" (10) fails
     * on length. It is applied to subscriber IDs as well as device IDs.
     */
    private static boolean isValidImei(String imei) {
        if (imei == null) {
            return false;
        }
        int len = imei.length();
        // The length is measured before trimming, while the repeat check uses the trimmed value,
        // so surrounding spaces count toward the length limit.
        if (len > 10 && len < 20
                && !DualSimIds.isRepeatedChars(imei.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the same flow as getDeviceIds but reads getSubscriberId and calls each reflective
     * route with type 1. The same length and repeat filter therefore decides which subscriber IDs
     * are kept. The result may be empty, is never null and comes in HashMap order.
     */
    public static List getSubscriberIds(Context context) {
        TelephonyManager tm = null;
        List list = null;
        Map<String, String> subIdMap = new HashMap<String, String>();
        List<String> result = new ArrayList<String>();

        List<String> candidateSubIds = new ArrayList<String>();

        for (String serviceName : serviceNames) {
            tm = TelephonyManagerFactory.create(context, serviceName);
            if (tm != null) {
                final String subid = tm.getSubscriberId();
                if (subid != null) {
                    if (DualSimIds.isValidImei(subid.trim())) {
                        candidateSubIds.add(subid);
                    }
                }
            }
        }

        list = DualSimIds.getMSimIds(context, 1);
        if (list != null && list.size() > 0) {
            candidateSubIds.addAll(list);
        }
        list = DualSimIds.getMtkIds(context, 1);
        if (list != null && list.size() > 0) {
            candidateSubIds.addAll(list);
        }
        list = DualSimIds.getMtkSecondIds(context, 1);
        if (list != null && list.size() > 0) {
            candidateSubIds.addAll(list);
        }

        list = DualSimIds.getAndroidLIds(context, 1);
        if (list != null && list.size() > 0) {
            candidateSubIds.addAll(list);
        }

        for (String imei : candidateSubIds) {
            if (imei != null) {
                if (DualSimIds.isValidImei(imei.trim())) {
                    subIdMap.put(imei, "");
                }
            }
        }

        for (String key : subIdMap.keySet()) {
            result.add(key);
        }
        return result;
    }

    /**
     * Reads two slots through TelephonyManager's getDeviceIdGemini(int) or
     * getSubscriberIdGemini(int), chosen by type, on the default "phone" service. Slot numbers
     * come from the GEMINI_SIM_1 and GEMINI_SIM_2 fields of the hidden Phone class, or 0 and 1 if
     * those cannot be read. It returns null when the class or method is missing or a call fails.
     */
    private static List getMtkIds(Context context, int type) {
        List list = null;
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = getDefaultTelephonyManager(context);
            if (telephonyManager != null) {
                Method method = null;
                // If this class is absent, the outer catch returns null without trying the
                // fallback slot numbers.
                Class<?> simCls = Class.forName("com.android.internal.telephony.Phone");
                Integer simId_1;
                Integer simId_2;
                try {
                    Field fields1 = simCls.getField("GEMINI_SIM_1");
                    fields1.setAccessible(true);
                    simId_1 = (Integer) fields1.get(null);

                    Field fields2 = simCls.getField("GEMINI_SIM_2");
                    fields2.setAccessible(true);
                    simId_2 = (Integer) fields2.get(null);
                } catch (Exception e) {
                    // This fallback sets both slot numbers, so a successfully read GEMINI_SIM_1 is
                    // also replaced when only GEMINI_SIM_2 fails.
                    simId_1 = 0;
                    simId_2 = 1;
                }

                // A type other than 0 or 1 leaves the name empty, so getDeclaredMethod throws and
                // the method returns null, whereas getAndroidLIds returns an empty list for such a
                // type.
                String methodName = "";
                if (type == 0) {
                    // 获取某个SIM卡的IMEI
                    methodName = "getDeviceIdGemini";
                } else if (type == 1) {
                    // 获取某个SIM卡的IMSI
                    methodName = "getSubscriberIdGemini";
                }
                String tmpDeviceId_1 = "";
                String tmpDeviceId_2 = "";
                // getDeclaredMethod finds only methods declared on TelephonyManager itself, not
                // inherited ones.
                method = TelephonyManager.class.getDeclaredMethod(methodName, new Class[] {
                    int.class
                });
                tmpDeviceId_1 = ((String) method.invoke(telephonyManager, new Object[] {
                    simId_1
                })).trim();
                tmpDeviceId_2 = ((String) method.invoke(telephonyManager, new Object[] {
                    simId_2
                })).trim();
                list = new ArrayList<String>();
                if (isValidImei(tmpDeviceId_1)) {
                    list.add(tmpDeviceId_1);
                }
                if (isValidImei(tmpDeviceId_2)) {
                    list.add(tmpDeviceId_2);
                }
            }
        } catch (Exception e) {
            Logger.log("getMtkDoubleSimNumber : " + e.getMessage());
        }
        return list;
    }

    /**
     * Does the same check as getTelephonyManager, fixed to the "phone" service: a null context or
     * a service of another type gives null.
     */
    private static TelephonyManager getDefaultTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        Object obj = context.getSystemService("phone");
        if (obj instanceof TelephonyManager) {
            return (TelephonyManager) obj;
        }
        return null;
    }

    /**
     * Gets a per-slot TelephonyManager from getDefault(int) for both slot numbers, which are found
     * as in getMtkIds. It then reads getDeviceId or getSubscriberId from each manager according to
     * type. A null manager or null ID throws inside the try, and the method returns null. An
     * unknown type yields an empty list.
     */
    private static List getMtkSecondIds(Context context, int type) {
        ArrayList<String> list = null;
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = getDefaultTelephonyManager(context);
            if (telephonyManager != null) {
                // get which slot : TelephonyManager.getDefault(0/1).xxx
                Method method = null;
                Class<?> simCls = Class.forName("com.android.internal.telephony.Phone");
                Integer simId_1;
                Integer simId_2;
                try {
                    Field fields1 = simCls.getField("GEMINI_SIM_1");
                    fields1.setAccessible(true);
                    simId_1 = (Integer) fields1.get(null);

                    Field fields2 = simCls.getField("GEMINI_SIM_2");
                    fields2.setAccessible(true);
                    simId_2 = (Integer) fields2.get(null);
                } catch (Exception e) {
                    simId_1 = 0;
                    simId_2 = 1;
                }
                TelephonyManager defaultTm_1 = null;
                TelephonyManager defaultTm_2 = null;
                // getMethod finds only a public getDefault(int), inherited ones included, and it
                // is invoked on the default manager.
                method = TelephonyManager.class.getMethod("getDefault", int.class);
                defaultTm_1 = (TelephonyManager) method.invoke(telephonyManager, new Object[] {
                    simId_1
                });
                defaultTm_2 = (TelephonyManager) method.invoke(telephonyManager, new Object[] {
                    simId_2
                });

                String imei_1 = "", imei_2 = "";

                if (type == 0) {
                    imei_1 = defaultTm_1.getDeviceId().trim();
                    imei_2 = defaultTm_2.getDeviceId().trim();
                } else if (type == 1) {
                    imei_1 = defaultTm_1.getSubscriberId().trim();
                    imei_2 = defaultTm_2.getSubscriberId().trim();
                }
                list = new ArrayList<String>();
                if (isValidImei(imei_1)) {
                    list.add(imei_1);
                }
                if (isValidImei(imei_2)) {
                    list.add(imei_2);
                }
            }
        } catch (Exception e) {
            Logger.log("getMtkSecondDoubleSimNumber : " + e.getMessage());
        }
        return list;
    }

    /**
     * Reads both slots through TelephonyManager's getDeviceId(int) or getSubscriberId(int), chosen
     * by type. Slot numbers come from SIM_ID_1 and SIM_ID_2 of the hidden PhoneConstants class, or
     * 0 and 1 if those cannot be read. A missing class or method, or a null ID, makes it return
     * null. An unknown type skips both reads and returns an empty list.
     */
    private static List getAndroidLIds(Context context, int type) {
        List list = null;
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = getDefaultTelephonyManager(context);
            if (telephonyManager != null) {
                Class<?> simCls = Class.forName("com.android.internal.telephony.PhoneConstants");
                Integer simId_1;
                Integer simId_2;
                try {
                    Field fields1 = simCls.getField("SIM_ID_1");
                    fields1.setAccessible(true);
                    simId_1 = (Integer) fields1.get(null);

                    Field fields2 = simCls.getField("SIM_ID_2");
                    fields2.setAccessible(true);
                    simId_2 = (Integer) fields2.get(null);
                } catch (Exception e) {
                    simId_1 = 0;
                    simId_2 = 1;
                }

                String tmpDeviceId_1 = "";
                String tmpDeviceId_2 = "";
                if (type == 0) {
                    // 获取某个SIM卡的IMEI
                    Method getDeviceIdMethod = TelephonyManager.class.getDeclaredMethod(
                            "getDeviceId", new Class[] {
                                int.class
                            });
                    tmpDeviceId_1 = ((String) getDeviceIdMethod.invoke(telephonyManager,
                            new Object[] {
                                simId_1
                            })).trim();
                    tmpDeviceId_2 = ((String) getDeviceIdMethod.invoke(telephonyManager,
                            new Object[] {
                                simId_2
                            })).trim();
                } else if (type == 1) {
                    // 获取某个SIM卡的IMSI
                    Method getDeviceIdMethod = TelephonyManager.class.getDeclaredMethod(
                            "getSubscriberId", new Class[] {
                                int.class
                            });
                    tmpDeviceId_1 = ((String) getDeviceIdMethod.invoke(telephonyManager,
                            new Object[] {
                                simId_1
                            })).trim();
                    tmpDeviceId_2 = ((String) getDeviceIdMethod.invoke(telephonyManager,
                            new Object[] {
                                simId_2
                            })).trim();
                }

                // Reached for any type, so both values may still be empty strings here, and
                // isValidImei then rejects them.
                list = new ArrayList<String>();
                if (isValidImei(tmpDeviceId_1)) {
                    list.add(tmpDeviceId_1);
                }
                if (isValidImei(tmpDeviceId_2)) {
                    list.add(tmpDeviceId_2);
                }
            }
        } catch (Exception e) {
            Logger.log("getAndroidLDoubleSimNumber : " + e.getMessage());
        }
        return list;
    }

}
