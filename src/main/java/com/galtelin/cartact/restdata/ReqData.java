/*
 * Mutable holder of alert request fields; date is kept as text.
 */
package com.galtelin.cartact.restdata;

public class ReqData {
    public String senderNum;
    public String carNum;
    public String alertType;
    public String date;
    public int notificationType;
}
