// Stands in for the image picker library's ImageProvider.
package c.h.b.a.m;

public enum a {
    BOTH, CAMERA, GALLERY
}
