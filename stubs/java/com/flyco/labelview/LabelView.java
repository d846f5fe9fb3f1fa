// A stand-in for the FlycoLabelView corner label, written for this project.
// A plain text view: it shows its label text as styled in the layout (android:text, colours, background).
package com.flyco.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelView extends TextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
