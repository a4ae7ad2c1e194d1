// Stand-in for the PayFort FORT SDK card input view CardHolderNameView (not served): a plain text field.
package com.payfort.fortpaymentsdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CardHolderNameView extends EditText {
    public CardHolderNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
