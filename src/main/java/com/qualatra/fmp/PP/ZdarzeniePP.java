/*
 * Holds one tracking event of a package: its name, whether it ends handling, its code, its time as
 * raw text and, optionally, the unit where it happened. WebServicePP creates one per event element
 * and attaches the unit afterwards with setJednostkaPP; toString gives a one-line text summary.
 */
package com.qualatra.fmp.PP;

/**
 * Polish Post specific package event
 */
public class ZdarzeniePP {

    private String nazwa;
    /**
     * This is a boxed Boolean, so the constructor or setter can make it null; toString allows for
     * that.
     */
    private Boolean konczace;
    private String kod;
    private String czas;
    /**
     * Stays null until setJednostkaPP is called.
     */
    private JednostkaPP jednostkaPP;

    public ZdarzeniePP(String nazwa, Boolean konczace, String kod, String czas) {
        this.nazwa = nazwa;
        this.konczace = konczace;
        this.kod = kod;
        this.czas = czas;
    }

    @Override
    public String toString() {
        // The null checks on konczace and jednostkaPP avoid a NullPointerException from calling
        // methods on them; czas and nazwa need no check because StringBuilder appends a null
        // String as "null".
        return new StringBuilder()
                .append("Czas: ").append(czas)
                .append(", Nazwa: ").append(nazwa)
                .append(", Konczace: ").append(konczace == null ? "null" : konczace.toString())
                .append(", Kod: ").append(kod == null ? "null" : kod)
                .append(", Jednostka: ").append(jednostkaPP == null ? "null" : jednostkaPP.getNazwa())
                .toString();
    }

    public String getCzas() {
        return czas;
    }

    public void setCzas(String czas) {
        this.czas = czas;
    }

    public JednostkaPP getJednostkaPP() {
        return jednostkaPP;
    }

    public void setJednostkaPP(JednostkaPP jednostkaPP) {
        this.jednostkaPP = jednostkaPP;
    }

    public String getKod() {
        return kod;
    }

    public void setKod(String kod) {
        this.kod = kod;
    }

    public Boolean getKonczace() {
        return konczace;
    }

    public void setKonczace(Boolean konczace) {
        this.konczace = konczace;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }
}
