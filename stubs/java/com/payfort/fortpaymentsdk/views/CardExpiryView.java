// Stand-in for the PayFort FORT SDK card input view CardExpiryView (not served): a plain text field.
package com.payfort.fortpaymentsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CardExpiryView extends EditText {
    public CardExpiryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
