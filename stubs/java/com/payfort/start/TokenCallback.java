// Stand-in for the PayFort Start SDK token callback (not served).
package com.payfort.start;

import com.payfort.start.error.StartApiException;

public interface TokenCallback {
    void onSuccess(Token token);

    void onError(StartApiException e);

    void onCancel();
}
