// Stands in for the PDF view library's FileSource: a document read from a file.
package c.h.a.a.n;

import java.io.File;

public class a {
    public final File file;

    public a(File file) {
        this.file = file;
    }
}
