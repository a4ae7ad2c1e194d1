// Stand-in for the PayFort FORT SDK card form holder (not served).
package com.payfort.fortpaymentsdk.views.model;

import com.payfort.fortpaymentsdk.views.CardCvvView;
import com.payfort.fortpaymentsdk.views.CardExpiryView;
import com.payfort.fortpaymentsdk.views.CardHolderNameView;
import com.payfort.fortpaymentsdk.views.FortCardNumberView;

public class PayComponents {
    public final FortCardNumberView cardNumber;
    public final CardCvvView cvv;
    public final CardExpiryView expiry;
    public final CardHolderNameView holderName;

    public PayComponents(FortCardNumberView cardNumber, CardCvvView cvv, CardExpiryView expiry, CardHolderNameView holderName) {
        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.expiry = expiry;
        this.holderName = holderName;
    }
}
