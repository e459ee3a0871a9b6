package com.qualatra.fmp.PP;

/**
 * Klasa dotyczy usługi Poczta Polska
 */
public class JednostkaPP {

    /**
     * Coordinates are kept as text and only set through setters; the constructor fills the name
     * alone.
     */
    private String dlGeogr; // długość geograficzna lokalizacji jednostki (lub null)
    private String szerGeogr; // szerokość geograficzna lokalizacji jednostki (lub null)
    private String nazwa; // nazwa jednostki pocztowej

    public String getDlGeogr() {
        return dlGeogr;
    }

    public void setDlGeogr(String dlGeogr) {
        this.dlGeogr = dlGeogr;
    }

    public String getSzerGeogr() {
        return szerGeogr;
    }

    public void setSzerGeogr(String szerGeogr) {
        this.szerGeogr = szerGeogr;
    }

    public JednostkaPP(String nazwa) {
        this.nazwa = nazwa;
    }

    /**
     * Only the name is printed; coordinates are left out.
     */
    @Override
    public String toString() {
        return "Nazwa: " + nazwa;
    }

    public String getNazwa() {
        return nazwa;
    }

    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

}
