/*
 * Holds String constants that name the parcel services; PackagePP returns PP as its name.
 */
package com.qualatra.fmp;

public class ServicesConstants {
    // stałe pomocnicze, np.: nazwy usług
    public final static String UPS = "UPS";
    public final static String PP = "PP";
    public final static String DHL = "DHL";
    public final static String SIODEMKA = "SIODEMKA";
}
