/*
 * Mutable holder grouping phn, smscode and deviceId strings; no behavior.
 */
package com.galtelin.cartact.restdata;

public class AuthVeriReqData {
    public String phn;
    public String smscode;
    public String deviceId;
}
