/*
 * Same fields as ReqData plus a success flag; date stays a string.
 */
package com.galtelin.cartact.restdata;

public class RespData {
    public String senderNum;
    public String carNum;
    public String alertType;
    public String date;
    public int notificationType;
    public boolean success;
}
