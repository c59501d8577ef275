/*
 * Alert record parsed by Gson from push messages and stored as JSON in the notification table.
 */
package com.galtelin.cartact.restdata;

public class AlertData {
    public String cc;
    public String carNum;
    public String senderNum;
    public String alertType;
    public String uidMsg;
    public String tagMsg;
    public String regId;
    public int alertCode;
    public int notificationType;
    public long date;
    public int deliveryStatus;
}
