// Stands in for the PDF pager library's RemotePDFViewPager: on creation it downloads the PDF at
// the URL into the cache directory and tells its listener where the file is.
package i.a.a.a;

import android.content.Context;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import i.a.a.a.g.a;

import java.io.File;

public class e_2 extends ViewPager {
    public e_2(Context context, String pdfUrl, a.a_2 listener) {
        super(context);
        String name = Uri.parse(pdfUrl).getLastPathSegment();
        new a(listener).download(pdfUrl, new File(context.getCacheDir(), name != null ? name : "download.pdf"));
    }
}
