/*
 * Splits its work between a background thread and the main thread: fetching and parsing run in
 * doInBackground, and the listener is only called from onPostExecute on the main thread. execute
 * must be given the query URL as its first argument, the only one read.
 */
package com.devs.computerquizbank.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.devs.computerquizbank.utils.AppSession;
import com.devs.gkquizbank.dto.MoreApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the more-apps sheet query and hands its rows to the listener. A fetched answer is stored
 * in AppSession, and the stored one stands in when a fetch fails; with none, the listener gets
 * null.
 */
public class MoreAppsTask extends AsyncTask<String, Void, List<MoreApp>> {

    private final AppSession appSession;
    private final ResultListener resultListener;

    public MoreAppsTask(Context context, ResultListener resultListener) {
        this.appSession = AppSession.getInstance(context);
        this.resultListener = resultListener;
    }

    @Override
    protected List<MoreApp> doInBackground(String... urls) {
        try {
            String json = fetch(urls[0]);
            List<MoreApp> moreApps = parse(json);
            // Stored only after parse succeeds, so an answer that is not valid JSON never replaces
            // the last good one.
            appSession.setMoreAppJson(json);
            return moreApps;
        } catch (IOException | JSONException | RuntimeException e) {
            try {
                String stored = appSession.getMoreAppJson();
                // An empty stored string means no answer was ever kept, so null is returned
                // without parsing.
                return stored.isEmpty() ? null : parse(stored);
            } catch (JSONException e2) {
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(List<MoreApp> moreApps) {
        resultListener.onResult(moreApps);
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 becomes an IOException so the caller takes the stored fallback.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // The bytes are decoded only after the whole body is read, so a multi-byte UTF-8
            // character split across two buffers still comes out whole.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The answer wraps one JSON object, as in google.visualization.Query.setResponse({...}); each
     * row's cells are A active, B rank, C app name, D package id.
     */
    static List<MoreApp> parse(String response) throws JSONException {
        // Keeps the text from the first '{' to the last '}' inclusive, so any wrapper text before
        // and after the object is dropped.
        JSONObject answer = new JSONObject(response.substring(response.indexOf('{'), response.lastIndexOf('}') + 1));
        JSONArray rows = answer.getJSONObject("table").getJSONArray("rows");
        List<MoreApp> moreApps = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray cells = rows.getJSONObject(i).getJSONArray("c");
            // Cells at index 2 and 3 give the name and package id; the first two cells are not
            // read.
            moreApps.add(new MoreApp(cells.getJSONObject(2).getString("v"), cells.getJSONObject(3).getString("v")));
        }
        return moreApps;
    }
}
