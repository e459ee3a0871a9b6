package com.qualatra.fmp;

/**
 * Callback the adapter uses when a row's remove icon is tapped.
 */
interface RemovePackageListener {
    /**
     * Metoda jest uruchamiana po usunięciu paczki o numerze packageNumber.
     * @param packageNumber numer usuwanej paczki
     */
    void packageRemoved(String packageNumber);
}
