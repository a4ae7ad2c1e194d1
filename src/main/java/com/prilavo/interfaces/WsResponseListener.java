/*
 * Callback that receives a raw response string, a log tag and any error.
 */
package com.prilavo.interfaces;

public interface WsResponseListener {

    public void onDelieverResponse(String response, String LogType, Exception error);

}
