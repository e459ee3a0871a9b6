/*
 * Holds the tracking data of one Poczta Polska parcel as a mutable object, with an ordered list of
 * ZdarzeniePP events added through addZdarzenie. Both constructors create an empty event list, so
 * addZdarzenie and toString work straight after construction. The short constructor leaves
 * description null, while the long one sets it to an empty string. name() reports the PP service
 * constant, and toString builds a multi-line text dump with the events last.
 */
package com.qualatra.fmp.PP;

import com.qualatra.fmp.ServicesConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Paczka usługi Poczta Polska
 */
public class PackagePP extends com.qualatra.fmp.Package {
    // pola, które są wypełnione zawsze

    private String status; // status paczki

    private String numer; // numer paczki

    // pola, które są wypełnione częściowo lub wcale
    private String description; // opis paczki

    private Date dataNadania; // data nadania as Date

    private String kodKrajuNadania; // kod kraju nadawcy, np.: PL

    private String kodKrajuPrzezn; // kod kraju przeznaczenia, np.: US

    private String krajNadania; // kraj nadania, np.: Polska

    private String kodRodzPrzes; // kod rodzaju przesyłki

    private String krajPrzezn; // kraj przeznaczenia

    /**
     * Primitive float, so it is 0 when the short constructor is used rather than missing.
     */
    private float masa; // masa przesyłki

    private String rodzPrzes; // rodzaj przesyłki

    /**
     * Wrapper Boolean, so null stands for an unknown state; toString prints it as "null".
     */
    private Boolean zakonczonoObsluge; // czy zakończono obsługę przesyłki

    private JednostkaPP urzadNadania; // urząd nadania

    private JednostkaPP urzadPrzezn; // urząd przeznaczenia

    /**
     * The list object is shared by reference: getZdarzenia hands out this same list, and
     * setZdarzenia stores the caller's list without copying it.
     */
    private List<ZdarzeniePP> zdarzenia; // lista zdarzeń dla danej przesyłki

    @Override
    public String name() {
        return ServicesConstants.PP;
    }

    /**
     * Only status, numer and the event list are set; the other reference fields stay null, masa
     * stays 0 and description stays null.
     */
    public PackagePP(String status, String numer) {
        this.status = status;
        this.numer = numer;
        this.zdarzenia = new ArrayList<>();
    }

    /**
     * The sending and destination offices are not set here and stay null until setUrzadNadania and
     * setUrzadPrzezn are called.
     */
    public PackagePP(String status,
                     Date dataNadania,
                     String kodKrajuNadania,
                     String kodKrajuPrzezn,
                     String krajNadania,
                     String kodRodzPrzes,
                     String krajPrzezn,
                     float masa,
                     String numer,
                     String rodzPrzes,

                     Boolean zakonczonoObsluge) {
        this.status = status;
        this.dataNadania = dataNadania;
        this.kodKrajuNadania = kodKrajuNadania;
        this.kodKrajuPrzezn = kodKrajuPrzezn;
        this.krajNadania = krajNadania;
        this.kodRodzPrzes = kodRodzPrzes;
        this.krajPrzezn = krajPrzezn;
        this.masa = masa;
        this.numer = numer;
        this.rodzPrzes = rodzPrzes;
        this.zakonczonoObsluge = zakonczonoObsluge;

        // Initialised here so that addZdarzenie and the loop in toString do not hit a null list.
        zdarzenia = new ArrayList<>();
        description = "";
    }

    @Override
    public String toString() {
        // Each event adds a newline before its text, so two events give "Zdarzenia: \nZdarzenie:
        // a\nZdarzenie: b", and an empty list leaves nothing after "Zdarzenia: ".
        String zdarzeniaString = "";
        for(ZdarzeniePP zdarzeniePP : zdarzenia)
        {
            zdarzeniaString += "\nZdarzenie: " + zdarzeniePP.toString();
        }

        // The Date, Boolean and office fields are null-checked before toString is called on them,
        // while String fields are concatenated directly and print "null". masa and description are
        // not included.
        return
            "Numer: " + numer + "\n" +
                "Status: " + status + "\n" +
                "Data nadania: " + (dataNadania != null ? dataNadania.toString() : null) + "\n" +
                "Kod kraju nadawcy: " + kodKrajuNadania + "\n" +
                "Kod kraju przeznaczenia: " + kodKrajuPrzezn + "\n" +
                "Kod rodz przes: " + kodRodzPrzes + "\n" +
                "Kraj nadania: " + krajNadania + "\n" +
                "Kraj przeznaczenia: " + krajPrzezn + "\n" +
                "Rodz przes: " + rodzPrzes + "\n" +
                "Zakonczono obsluge: " + (zakonczonoObsluge != null ? zakonczonoObsluge.toString() : null) + "\n" +
                "Urzad nadania: " + (urzadNadania != null ? urzadNadania.toString() : null) + "\n" +
                "Urzad przeznaczenia: " + (urzadPrzezn != null ? urzadPrzezn.toString() : null) + "\n" +
                "Zdarzenia: " + zdarzeniaString;
            }

    @Override
    public String getDescription() {

        // Returns null for objects built with the short constructor and never given a description.
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    public void addZdarzenie(ZdarzeniePP zdarzeniePP) {
        // Appends at the end without checking for duplicates, so the list keeps the order of the
        // calls.
        zdarzenia.add(zdarzeniePP);
    }

    @Override
    public Date getDataNadania() {
        return dataNadania;
    }

    @Override
    public void setDataNadania(Date dataNadania) {
        this.dataNadania = dataNadania;
    }

    public String getKodKrajuNadania() {
        return kodKrajuNadania;
    }

    public void setKodKrajuNadania(String kodKrajuNadania) {
        this.kodKrajuNadania = kodKrajuNadania;
    }

    public String getKodKrajuPrzezn() {
        return kodKrajuPrzezn;
    }

    public void setKodKrajuPrzezn(String kodKrajuPrzezn) {
        this.kodKrajuPrzezn = kodKrajuPrzezn;
    }

    public String getKodRodzPrzes() {
        return kodRodzPrzes;
    }

    public void setKodRodzPrzes(String kodRodzPrzes) {
        this.kodRodzPrzes = kodRodzPrzes;
    }


    public String getKrajNadania() {
        return krajNadania;
    }

    public void setKrajNadania(String krajNadania) {
        this.krajNadania = krajNadania;
    }

    public String getKrajPrzezn() {
        return krajPrzezn;
    }

    public void setKrajPrzezn(String krajPrzezn) {
        this.krajPrzezn = krajPrzezn;
    }

    public float getMasa() {
        return masa;
    }

    public void setMasa(float masa) {
        this.masa = masa;
    }

    @Override
    public String getNumer() {
        return numer;
    }

    @Override
    public void setNumer(String numer) {
        this.numer = numer;
    }

    public String getRodzPrzes() {
        return rodzPrzes;
    }

    public void setRodzPrzes(String rodzPrzes) {
        this.rodzPrzes = rodzPrzes;
    }

    public Boolean getZakonczonoObsluge() {
        return zakonczonoObsluge;
    }

    public void setZakonczonoObsluge(Boolean zakonczonoObsluge) {
        this.zakonczonoObsluge = zakonczonoObsluge;
    }

    public JednostkaPP getUrzadNadania() {
        return urzadNadania;
    }

    public void setUrzadNadania(JednostkaPP urzadNadania) {
        this.urzadNadania = urzadNadania;
    }

    public JednostkaPP getUrzadPrzezn() {
        return urzadPrzezn;
    }

    public void setUrzadPrzezn(JednostkaPP urzadPrzezn) {
        this.urzadPrzezn = urzadPrzezn;
    }

    @Override
    public List<ZdarzeniePP> getZdarzenia() {
        return zdarzenia;
    }

    @Override
    public void setZdarzenia(List<ZdarzeniePP> zdarzenia) {
        // Passing null here makes later calls to addZdarzenie and toString throw
        // NullPointerException.
        this.zdarzenia = zdarzenia;
    }
}
