// Stand-in for the PayFort Start SDK API error (not served).
package com.payfort.start.error;

public class StartApiException extends Exception {
}
