// Stand-in for the PayFort FORT SDK card input view FortCardNumberView (not served): a plain text field.
package com.payfort.fortpaymentsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FortCardNumberView extends EditText {
    public FortCardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
