package com.qualatra.fmp.PP;

import android.content.res.Resources;

import com.qualatra.fmp.R;

/**
 * Klasa pomocnicza dla statusów usługi Poczta Polska
 */
public class StatusPP {

    /**
     * Looks a status code up as a string resource name, for example a code "P_D" finds
     * R.string.P_D if it exists.
     */
    public static int getName(String kod, Resources r, String packageName) {
        /*
         * Metoda pobiera identyfikator stringa z zasobów na podstawie jego nazwy.
         * @param kod ciąg znaków reprezentujący nazwę stringa w zasobach
         * @param r obiekt klasy Resources (.getResources())
         * @param packageName np. getPackageName()
         * @return jeśli istnieje zasób o nazwie jak parametr kod, to zwróć jego ID, jak nie, to zwróć identyfikator z zasobów ERROR
         */
        int id = r.getIdentifier(kod, "string", packageName);
        // getIdentifier returns 0 when no resource has that name, so unknown codes map to the
        // ERROR string.
        if(id == 0) id = R.string.ERROR;
        return id;
    }
}
