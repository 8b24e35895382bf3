// Stand-in for the XEditText library (not served by any registry reached here).
package com.xw.repo;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class XEditText extends AppCompatEditText {
    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text without the spaces that separate its groups.
     */
    public String getTextEx() {
        return getText().toString().replace(" ", "");
    }
}
