/*
 * Mutable holder with one public string field named phn.
 */
package com.galtelin.cartact.restdata;

public class AuthReqData {
    public String phn;
}
