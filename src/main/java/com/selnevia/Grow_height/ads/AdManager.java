/*
 * Downloads config.json from the server named by ProgramHelper.serverUrl on a background thread
 * and parses every field it needs. It then writes the links, flags and ad unit ids to
 * PreferenceStore, and swaps the house ad list and the AdConfig flags on the main thread. Any
 * network, HTTP or JSON error lands in the catch. Every key is read before the first preference is
 * written, so a missing or mistyped key changes nothing.
 */
package com.selnevia.Grow_height.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches config.json from the app's server and stores its links, flags, ad unit ids and house
 * ads. Nothing is changed unless the whole file was fetched and parsed.
 */
public class AdManager {

    public static void loadAds(Context context) {
        // Only the application context is captured, so the worker thread holds no reference to the
        // calling screen while the request runs.
        final Context appContext = context.getApplicationContext();
        // The request runs off the main thread because Android refuses network calls on it; each
        // call to loadAds starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // toAbsoluteUrl joins "config.json" onto serverUrl, which App.onCreate sets at
                    // start-up; fetch throws on a non-200 reply or a timeout.
                    JSONObject config = new JSONObject(fetch(ProgramHelper.toAbsoluteUrl("config.json")));
                    JSONObject units = config.getJSONObject("adUnits");
                    JSONArray ads = config.getJSONArray("ads");
                    final ArrayList<cls_varAds> list = new ArrayList<>();
                    for (int i = 0; i < ads.length(); i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        // getString also turns a JSON boolean into "true" or "false", so active
                        // and showInDialog work whether the file gives them as text or as
                        // booleans; AdRepository compares them to "true".
                        list.add(new cls_varAds(ad.getString("title"), ad.getString("description"), ad.getString("image"),
                                ad.getString("link"), ad.getString("active"), ad.getString("showInDialog")));
                    }
                    final String interstitial = config.getString("interstitialEnabled");
                    final String showFlag = config.getString("showFlag");
                    final String fallbackUrl = config.getString("fallbackUrl");
                    String storLink = config.getString("storLink");
                    boolean storState = config.getBoolean("storState");
                    String instagramLink = config.getString("instagramLink");
                    boolean instagramState = config.getBoolean("instagramLinkState");
                    String youtubeLink = config.getString("youtubeLink");
                    boolean youtubeState = config.getBoolean("youtubeLinkState");
                    boolean blockApp = config.getBoolean("blockApp");
                    String smallPathIcon = config.getString("smallPathIcon");
                    String appId = units.getString("appId"), banner = units.getString("banner"),
                            inter = units.getString("inter"), interBack = units.getString("interBack"),
                            nativeId = units.getString("native"), rewarder = units.getString("rewarder");
                    boolean rewarderState = units.getBoolean("rewarderState");

                    // Writes begin only here, after every read above has succeeded.
                    PreferenceStore prefs = new PreferenceStore(appContext);
                    prefs.setStorLink(storLink);
                    prefs.setStorState(storState);
                    prefs.setInstagramLink(instagramLink);
                    prefs.setInstagramLinkState(instagramState);
                    prefs.setYoutubeLink(youtubeLink);
                    prefs.setYoutubeLinkState(youtubeState);
                    prefs.setBlockApp(blockApp);
                    prefs.setSmallPathIcon(smallPathIcon);
                    prefs.setIncreaseHeightAppId(appId);
                    prefs.setIncreaseHeightBanner(banner);
                    prefs.setIncreaseHeightInter(inter);
                    prefs.setIncreaseHeightInterBack(interBack);
                    prefs.setIncreaseHeightNative(nativeId);
                    prefs.setIncreaseHeightRewarder(rewarder);
                    prefs.setRewarderState(rewarderState);

                    // The screens read these on the main thread, so they are swapped there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AdRepository.adList = list;
                            AdConfig.interstitialEnabled = interstitial;
                            AdConfig.showFlag = showFlag;
                            AdConfig.fallbackUrl = fallbackUrl;
                        }
                    });
                } catch (Exception e) {
                    // Failures are only printed. The previous values stay, which before any
                    // successful load are the defaults in AdConfig and AdRepository.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and each read are capped at 5 seconds apiece, so a stalled server ends in an
        // exception rather than a thread that waits forever.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // A reply other than 200 throws with its status, for example "HTTP 404", which loadAds
            // catches.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream,
            // then decodes the bytes as UTF-8.
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            // The connection is released whether the body was read or an exception was thrown.
            connection.disconnect();
        }
    }
}
