/*
 * The class has only public static fields and no methods, so every reader in the process sees the
 * last value any screen wrote, and nothing in this class resets them.
 */
package app.alerts;

import com.zallatra.centinel.api.ToS;

/**
 * Registration state shared by the Register* screens for one registration, process-wide: the
 * user data screen writes the account fields, the device screen the vehicle, and the terms screen
 * and the payment page read them.
 */
public class ApiEndpoints {
    /**
     * Each field stays null until some screen assigns it.
     */
    public static String email;
    public static String password;
    public static String phoneNumber;
    public static String serial;
    public static String name;
    public static String brand;
    public static String model;
    public static String year;
    public static String plate;
    public static String accountName;
    public static ToS tos;

    // Cleared when a new registration starts.
    public static Object firstCachedEntry;
    public static Object secondCachedEntry;
    public static Object thirdCachedEntry;
    public static Object fourthCachedEntry;
    public static Object fifthCachedEntry;
    public static Object sixthCachedEntry;
    public static Object seventhCachedEntry;
    public static Object eighthCachedEntry;
    public static Object ninthCachedEntry;
    public static Object tenthCachedEntry;
}
