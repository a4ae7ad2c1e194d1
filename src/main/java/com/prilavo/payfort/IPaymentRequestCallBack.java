/*
 * Receives a payment result as a response code and its parsed data.
 */
package com.prilavo.payfort;

public interface IPaymentRequestCallBack
{
        void onPaymentRequestResponse(int responseCode, PayFortData responseData);

}
