/*
 * Static helpers that join strings, numbers and objects into text, either with + or through a
 * StringBuilder. A few unrelated helpers read a binder from a Parcel, fill a map or scale a float.
 * Methods that take a builder append to it and return its whole contents, including anything it
 * held before the call.
 */
package app.util.text;

import android.net.Uri;
import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.HashMap;

import app.support.core.model.Value;

import org.xmlpull.v1.XmlPullParser;

/** 文本与名称拼接辅助方法 */
public class Strings {

    /**
     * Shifts value by minimum, multiplies by range, then adds offset; for example, value 5,
     * minimum 2, range 3 and offset 1 give (5-2)*3+1 = 10.
     */
    public static float scaleOffset(float value, float minimum, float range, float offset) {
        return ((value - minimum) * range) + offset;
    }

    /**
     * A null text counts as the four characters of "null", so null with offset 1 gives 5.
     */
    public static int lengthWithOffset(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatPair(String left, String right) {
        return left + right;
    }

    public static String concatTriple(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatValue(String left, Value value) {
        return left + value;
    }

    public static String appendIntAndString(StringBuilder builder, int intValue, String text) {
        builder.append(intValue);
        builder.append(text);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }

    public static StringBuilder newBuilderWithPair(String first, String second) {
        StringBuilder builder = new StringBuilder();
        return builder.append(first).append(second);
    }

    /**
     * Recycles the parcel after reading, so the caller must not touch it afterwards.
     */
    public static IObjectWrapper readWrapper(Parcel in) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
        in.recycle();
        return wrapper;
    }

    /**
     * Stores value under key and returns result boxed; the returned value does not depend on the
     * map.
     */
    public static Integer putMapEntry(int value, HashMap map, Integer key, int result) {
        map.put(key, Integer.valueOf(value));
        return Integer.valueOf(result);
    }

    /**
     * capacity only sets the builder's starting size; longer results still fit because the builder
     * grows.
     */
    public static String buildStringWithInt(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String buildStringWithThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        // The text of RecyclerView.exceptionLabel(), which is not public.
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    /**
     * The simple name is written twice, around middle. For example, a class Foo with middle " to "
     * and an empty suffix, on an empty builder, gives "Foo to Foo".
     */
    public static String appendSimpleNames(Class<?> clazz, StringBuilder builder, String middle, String suffix) {
        builder.append(clazz.getSimpleName());
        builder.append(middle);
        builder.append(clazz.getSimpleName());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The char is appended as a character, not as its number, so "a" with 'b' gives "ab".
     */
    public static String concatChar(String text, char value) {
        return text + value;
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }
}
