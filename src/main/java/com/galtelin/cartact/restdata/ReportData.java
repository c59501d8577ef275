/*
 * Report record whose cn, reportCode and id become upload and database path segments.
 */
package com.galtelin.cartact.restdata;

public class ReportData {
    public String id;
    public String cn;
    public String pn;
    public String msg;
    public int reportCode;
    public long date;
    public boolean prtstd;
}
