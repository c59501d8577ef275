/*
 * Car record stored as JSON in the car table; cn, markAsDelete and allowNotify decide whether an
 * alert notifies.
 */
package com.galtelin.cartact.restdata;

public class CarData {
    public String cc;
    public String pn;
    public String cn;
    public String uId;
    public String details;
    public String device_id;
    public String[] blocked_did;
    public boolean allowNotify;
    public boolean markAsDelete;
    public boolean markAsLost;
    public boolean serverupdated;
    public long date;
}
