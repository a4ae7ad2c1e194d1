// Stand-in for the PayFort Start SDK card token (not served).
package com.payfort.start;

public class Token {
}
