// Stands in for the PDF view library's DefaultScrollHandle: shows the current page number at the
// side of the PDF view.
package c.h.a.a.m;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class a extends TextView {
    public a(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
