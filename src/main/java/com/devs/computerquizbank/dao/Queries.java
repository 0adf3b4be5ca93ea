/*
 * Builds the spreadsheet query URL, asking for JSON output, that MoreAppsActivity passes to
 * MoreAppsTask.
 */
package com.devs.computerquizbank.dao;

public class Queries {

    private static final String KEY = "YOUR_SPREADSHEET_KEY";
    public static String selectActiveDesc = "https://spreadsheets.google.com/tq?tqx=out:JSON" +
            "&tq=select%20*%20where%20A%20%3D%20TRUE%20order%20by%20B%20%20desc" +
            "&key=" + KEY;


}
