// Stands in for the image picker library's ImageProvider.
package com.github.drjacky.imagepicker.constant;

public enum ImageProvider {
    BOTH, CAMERA, GALLERY
}
