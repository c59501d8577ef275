/*
 * Mutable holder carrying one boolean success flag, false until set.
 */
package com.galtelin.cartact.restdata;

public class AuthRespData {

    public boolean success;
}
