package app.ui2;

/**
 * These values are boxed Integer objects, not int primitives.
 */
public class NumericConstants {
    public static final Integer code1 = 1;
    public static final Integer code2 = 2;
    public static final Integer code14 = 14;
    // Must match the manifest's versionCode.
    public static final Integer VERSION_CODE = 1;
}
