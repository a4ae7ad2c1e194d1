// Stand-in for google-api-translate-java's GoogleAPIException (no usable version served).
package com.google.api;

public class GoogleAPIException extends Exception {
}
