// Stand-in for the PayFort FORT SDK callback manager (not served). FortSdk here opens no checkout screen, so no result ever comes back through it.
package com.payfort.fortpaymentsdk.callbacks;

import android.content.Intent;

public class FortCallBackManager {
    public static class Factory {
        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
