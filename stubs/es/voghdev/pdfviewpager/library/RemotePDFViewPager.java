// Stands in for the PDF pager library's RemotePDFViewPager: on creation it downloads the PDF at
// the URL into the cache directory and tells its listener where the file is.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;

public class RemotePDFViewPager extends ViewPager {
    public RemotePDFViewPager(Context context, String pdfUrl, DownloadFile.Listener listener) {
        super(context);
        String name = Uri.parse(pdfUrl).getLastPathSegment();
        new DownloadFile(listener).download(pdfUrl, new File(context.getCacheDir(), name != null ? name : "download.pdf"));
    }
}
