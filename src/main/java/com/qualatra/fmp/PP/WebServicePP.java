/*
 * Looks up postal package tracking data over SOAP for a batch of package numbers and hands the
 * results back through a MainActivity.PackagesCallback. createTask clears the shared result list
 * and starts a background task. That task sends one request per number with a WS-Security username
 * token header and turns each reply into a PackagePP through parseResponse. Transport or parse
 * failures become PackagePP entries that carry a numeric error code and the requested number. When
 * the task finishes, the whole list goes to the callback on the UI thread; a cancelled task never
 * reaches the callback.
 */
package com.qualatra.fmp.PP;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatra.fmp.MainActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Package tracking web service
 */
public class WebServicePP {

    private static final String SOAP_ACTION = "http://sledzenie.pocztapolska.pl/sprawdzPrzesylkePl";
    private static final String METHOD_NAME = "sprawdzPrzesylkePl";
    private static final String NAMESPACE = "http://sledzenie.pocztapolska.pl";
    private static final String URL = "https://tt.poczta-polska.pl/Sledzenie/services/Sledzenie?wsdl";

    private WebServiceTask task;
    private MainActivity.PackagesCallback packagesCallback;
    /**
     * Results are shared by the outer class and the background task: doInBackground fills the list
     * and onPostExecute passes it by reference to the callback, so it holds at most one entry per
     * requested number.
     */
    private List<com.qualatra.fmp.Package> paczki = new ArrayList<>();

    /**
     * Earlier results are cleared before starting, so the callback only sees packages from this
     * batch; numbers are processed in the order given.
     */
    public void createTask(String... numbers) {
        paczki.clear();
        task = new WebServiceTask();
        task.execute(numbers);
    }

    /**
     * The requests run off the UI thread and report back on it; the task returns nothing itself
     * because its results accumulate in paczki.
     */
    private class WebServiceTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... numbers) {
            for (String nr : numbers) {
                // Cancellation is checked only between numbers, so a request already in flight
                // still finishes or times out first.
                if (isCancelled()) break;
                //Create request
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                //Add the package number to request object
                request.addProperty("numer", nr);
                //Create envelope
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

                // Each envelope needs its own security header, so a fresh one is built for every
                // request.
                Element[] header = new Element[1];
                header[0] = buildAuthHeader();
                envelope.headerOut = header;

                // The endpoint can be overridden through the pp.url system property; the transport
                // created next waits at most 5000 ms.
                envelope.setOutputSoapObject(request);
                //Create HTTP call object
                HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("pp.url", URL), 5000);
                androidHttpTransport.debug = true;

                // SocketTimeoutException, HttpResponseException and SoapFault are IOException
                // subtypes, so they must be caught before the generic IOException handler to keep
                // their own codes. A timeout records "001", while the other failures use negative
                // codes.
                try {
                    //Invoke web service
                    androidHttpTransport.call(SOAP_ACTION, envelope);

                    //Get response. Whole payload is inside SoapObject.
                    SoapObject response = (SoapObject) envelope.getResponse();

                    // A null reply adds nothing, so the result list can be shorter than the list
                    // of numbers.
                    if (response != null) { // Make sure that we got response.

                        String status = response.getProperty("status").toString();
                        String numer = response.getProperty("numer").toString();

                        // The top-level numer from the reply is used as the package number in the
                        // short error-status cases.
                        PackagePP dp = parseResponse(response, status, numer); // prepare the package form response

                        paczki.add(dp);
                    }
                } catch (SocketTimeoutException e) {
                    paczki.add(new PackagePP("001", nr));
                } catch (HttpResponseException e) {
                    paczki.add(new PackagePP("-1001", nr));
                    e.printStackTrace();
                } catch (SoapFault e) {
                    paczki.add(new PackagePP("-1010", nr));
                    e.printStackTrace();
                } catch (IOException e) {
                    paczki.add(new PackagePP("-1100", nr));
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    paczki.add(new PackagePP("-1000", nr));
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Builds the WS-Security header, a Security element marked mustUnderstand="1" so the
         * server has to process it. It wraps a UsernameToken holding a Username and a Password
         * whose Type names the PasswordText profile, meaning the password is sent as plain text
         * inside the header.
         */
        private Element buildAuthHeader() {
            Element h = new Element().createElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                    "Security");
            h.setAttribute(null, "mustUnderstand", "1");
            Element h2 = new Element().createElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                    "UsernameToken");
            h2.setAttribute(null, "Id", "UsernameToken-1");
            h.addChild(Node.ELEMENT, h2);

            Element h3 = new Element().createElement(null, "n0:Username");
            h3.addChild(Node.IGNORABLE_WHITESPACE, "sledzeniepp");
            h2.addChild(Node.ELEMENT, h3);

            Element h4 = new Element().createElement(null, "n0:Password");
            h4.setAttribute(null, "Type","http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
            h4.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER");
            h2.addChild(Node.ELEMENT, h4);
            return h;
        }

        /**
         * This runs instead of onPostExecute after cancel(), so packagesCallback is not called and
         * any partial results stay in paczki until the next createTask clears them.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            Log.e("FMP", "Cancelled refreshing");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread once every number has been handled; the callback receives the live
         * paczki list, not a copy.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("FMP", "Done updating packages in " + WebServicePP.class.toString() + ". Updated packages: " + paczki.size());

            packagesCallback.onTaskDone(paczki);
        }
    }

    /**
     * The callback is required, because onPostExecute calls it without a null check.
     */
    public WebServicePP(MainActivity.PackagesCallback packagesCallback) {
        this.packagesCallback = packagesCallback;
    }


    /**
     * Prepares PackagePP object from the properties returned by the soap web service request
     */
    private PackagePP parseResponse(SoapObject response, String status, String nr) {
        // dp stays null, and null is returned, only when the status is not one of the short error
        // codes and the first property is not a SoapObject.
        PackagePP dp = null;

        // Statuses -1, -2 and -99 give a package holding only the status and the number, without
        // reading any details.
        if (status.equals("-1")) {
            dp = new PackagePP(status, nr);
        } else if (status.equals("-2")) {
            dp = new PackagePP(status, nr);
        } else if (status.equals("-99")) {
            dp = new PackagePP(status, nr);
        } else {

            // We convert the date into system specific Java Date object
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // Get the first property - DanePrzesylki object
            Object danePrzesylkiObject = response.getProperty(0);

            // Package details are taken from the first property by position, not by name.
            if (danePrzesylkiObject instanceof SoapObject) {
                SoapObject danePrzesylki = (SoapObject) danePrzesylkiObject;
                // Next we Gather information from the properties
                String dataNadania = danePrzesylki.getPropertySafelyAsString("dataNadania");
                String kodKrajuNadania = danePrzesylki.getPropertySafelyAsString("kodKrajuNadania");
                String kodKrajuPrzezn = danePrzesylki.getPropertySafelyAsString("kodKrajuPrzezn");
                String kodRodzPrzes = danePrzesylki.getPropertySafelyAsString("kodRodzPrzes");
                String krajNadania = danePrzesylki.getPropertySafelyAsString("krajNadania");
                String krajPrzezn = danePrzesylki.getPropertySafelyAsString("krajPrzezn");
                String masa = danePrzesylki.getPropertySafelyAsString("masa");
                String numer = danePrzesylki.getPropertySafelyAsString("numer");
                String rodzPrzes = danePrzesylki.getPropertySafelyAsString("rodzPrzes");
                // Boolean.valueOf later yields true only for "true" in any letter case; an empty
                // string or any other value gives false.
                String zakonczonoObsluge = danePrzesylki.getPropertySafelyAsString("zakonczonoObsluge");
                // Here we convert text date into Java Date (based on the format created earlier)
                Date date = null;
                // Dates are expected as yyyy-MM-dd; if dataNadania does not match, the parse error
                // is logged and the package is built with a null date.
                try {
                    date = format.parse(dataNadania);
                } catch (ParseException e) {
                    Log.e(WebServicePP.class.getSimpleName(), "Date parse");
                    e.printStackTrace();
                }
                // Make sure the package weight is not empty (if empty we make it 0)
                if (masa.isEmpty()) masa = "0";
                // For example, masa "" becomes "0" and parses to 0.0f, while "1.25" gives 1.25f.
                float m = Float.parseFloat(masa);
                // later creating the package object
                dp = new PackagePP(status, date, kodKrajuNadania, kodKrajuPrzezn, krajNadania, kodRodzPrzes, krajPrzezn, m, numer, rodzPrzes, Boolean.valueOf(zakonczonoObsluge));

                // We keep the sender office name in the nazwa property of urzadNadaniaJednostka object
                Object urzadNadaniaObject = danePrzesylki.getPropertySafely("urzadNadania"); // Get the office object
                // The office objects are optional; when one is absent or is not a SoapObject, the
                // package still gets a JednostkaPP, but with a null name.
                String nazwa = null;
                if (urzadNadaniaObject != null && urzadNadaniaObject instanceof SoapObject) {
                    SoapObject urzadNadaniaJednostka = (SoapObject) urzadNadaniaObject;
                    nazwa = urzadNadaniaJednostka.getPropertySafelyAsString("nazwa"); // get the office name
                }
                dp.setUrzadNadania(new JednostkaPP(nazwa));

                // We repeat the same as above but this time for the recipient's office
                Object urzadPrzeznObject = danePrzesylki.getPropertySafely("urzadPrzezn");
                // nazwa is reset here so the recipient office never inherits the sender office
                // name.
                nazwa = null;
                if (urzadPrzeznObject != null && urzadPrzeznObject instanceof SoapObject) {
                    SoapObject urzadPrzeznJednostka = (SoapObject) urzadPrzeznObject;
                    nazwa = urzadPrzeznJednostka.getPropertySafelyAsString("nazwa");
                }
                dp.setUrzadPrzezn(new JednostkaPP(nazwa));

                // Now we process the package events
                Object zdarzeniaObject = danePrzesylki.getPropertySafely("zdarzenia");
                // Each child of zdarzenia is treated as one event and added to the package in the
                // order received; children that are not SoapObject are skipped.
                if (zdarzeniaObject != null && zdarzeniaObject instanceof SoapObject) {
                    SoapObject zdarzeniaJednostka = (SoapObject) zdarzeniaObject;
                    // now we loop through zdarzeniaJednostka object properties which represent events
                    for (int z = 0; z < zdarzeniaJednostka.getPropertyCount(); z++) {
                        Object zdarzenieObject = zdarzeniaJednostka.getProperty(z);
                        if (zdarzenieObject != null && zdarzenieObject instanceof SoapObject) {
                            SoapObject zdarzenie = (SoapObject) zdarzenieObject;
                            // Get the event details
                            String czas = zdarzenie.getPropertySafelyAsString("czas");
                            String kod = zdarzenie.getPropertySafelyAsString("kod");
                            // konczace goes through Boolean.valueOf, so only "true" (in any case)
                            // marks the event as a final one.
                            String konczace = zdarzenie.getPropertySafelyAsString("konczace");
                            String nazwaZdarzenie = zdarzenie.getPropertySafelyAsString("nazwa");
                            // Here we create ZdarzeniePP object which we will add to the package object later
                            ZdarzeniePP zdarz = new ZdarzeniePP(nazwaZdarzenie, Boolean.valueOf(konczace), kod, czas);
                            // now we create the event unit object
                            Object zdarzenieJednostkaObject = zdarzenie.getPropertySafely("jednostka");

                            // The unit is optional, and without it the event keeps a null
                            // JednostkaPP. Coordinates are copied only when daneSzczegolowe is
                            // present, and they stay as raw strings.
                            if (zdarzenieJednostkaObject != null && zdarzenieJednostkaObject instanceof SoapObject) {
                                SoapObject zdarzenieJednostka = (SoapObject) zdarzenieJednostkaObject;
                                nazwa = zdarzenieJednostka.getPropertySafelyAsString("nazwa");
                                JednostkaPP jednostkaPP = new JednostkaPP(nazwa);

                                // Get the geographic coordinates of the unit
                                Object zdarzenieJednostkaDaneSzczObject = zdarzenieJednostka.getPropertySafely("daneSzczegolowe");
                                if (zdarzenieJednostkaDaneSzczObject != null && zdarzenieJednostkaDaneSzczObject instanceof SoapObject) {
                                    SoapObject zdarzenieDaneSzczJednostka = (SoapObject) zdarzenieJednostkaDaneSzczObject;

                                    String szerGeogr = zdarzenieDaneSzczJednostka.getPropertySafelyAsString("szerGeogr");
                                    String dlGeogr = zdarzenieDaneSzczJednostka.getPropertySafelyAsString("dlGeogr");

                                    jednostkaPP.setSzerGeogr(szerGeogr);
                                    jednostkaPP.setDlGeogr(dlGeogr);
                                }
                                zdarz.setJednostkaPP(jednostkaPP);
                            }
                            dp.addZdarzenie(zdarz);
                        }
                    }
                }
            }
        }
        return dp;
    }
}
