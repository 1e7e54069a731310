// Stands in for the image picker library's ResultListener.
package com.github.drjacky.imagepicker.listener;

public interface ResultListener<T> {
    void onResult(T t);
}
