/*
 * Database record linking an uploaded document's URL with its report.
 */
package com.galtelin.cartact.restdata;

public class ProtestData {
    public int protestType;
    public String documentLink;
    public ReportData reportData;
}
