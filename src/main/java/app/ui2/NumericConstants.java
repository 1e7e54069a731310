/*
 * Shared integer constants: update-prompt levels, where 1 is optional and 2 mandatory, plus the
 * app version code.
 */
package app.ui2;

public class NumericConstants {
    public static final Integer UPDATE_OPTIONAL = 1;
    public static final Integer UPDATE_MANDATORY = 2;
    public static final Integer code14 = 14;
    // Must match the manifest's versionCode.
    public static final Integer VERSION_CODE = 1;
}
