/*
 * Assembles the query string for tracking requests from device, network, locale and app details.
 * buildTrackingUrl reads each value through platform services and the private helpers below, then
 * appends them as name=value pairs joined by "&" onto the caller's base URL. Callers pass a base
 * ending in "?", so "phase=" begins the query. Values are concatenated without URL encoding;
 * RequestRunnable later rebuilds the URL through java.net.URI, which quotes illegal characters.
 * RequestRunnable also uses getLanguage for the Accept-Language header.
 */
package com.cylevik.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public final class DeviceInfo {

    /**
     * Cleared at the start of each getUserAgent call and set only when the user agent comes from a
     * WebView built on a non-main thread.
     */
    private static String webUserAgent;

    /**
     * The result always starts with baseUrl, then "phase=" and the numeric code of requestType;
     * for example, Start gives "...ae/?phase=1&". The carrier, mac and device_id fields are
     * appended only when non-null. Other fields, such as ip_address, appear as the text "null"
     * when missing. Every field except device_id ends with "&", so a URL without device_id ends in
     * "&".
     */
    static String buildTrackingUrl(final Context context, final String packageName, final String baseUrl, final RequestType requestType)
    {
        int phase = requestType.code;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        String network_type = null;
        // With no active network, network_type stays null and the carrier field is left out.
        if(ni != null){

            if(ni.getType() == ConnectivityManager.TYPE_WIFI){
                network_type = "wifi";
            }
            else{
                // For non-Wi-Fi networks, the network subtype name is reported as the carrier.
                network_type = ni.getSubtypeName();
            }

        }

        String versionName  = DeviceInfo.getAppVersionName(context);
        String userAgent = DeviceInfo.getUserAgent(context);
        String deviceUdid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceName = Build.MODEL;
        String ipAddress = DeviceInfo.getLocalIpAddress();
        String macAddr = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String acceptLang = DeviceInfo.getLanguage();

        String trackingUrl = baseUrl + "phase=" + String.valueOf(phase) + "&";
        trackingUrl += "app_id=" + packageName + "&";
        if(network_type != null)
            trackingUrl += "carrier=" + network_type + "&";
        trackingUrl += "language=" + acceptLang + "&";
        trackingUrl += "mk_version=" + versionName + "&";
        trackingUrl += "udid=" + deviceUdid + "&";
        trackingUrl += "adid=" + androidId + "&";
        // Fixed SDK version reported to the server.
        trackingUrl += "sdk_version=" + "2.4.1" + "&";
        trackingUrl += "os=" + "android" + "&";
        trackingUrl += "app_ua=" + userAgent + "&";
        trackingUrl += "device_name=" + deviceName + "&";
        trackingUrl += "ip_address=" + ipAddress + "&";       
        if(macAddr != null)
            trackingUrl += "mac=" + macAddr + "&";
        if(deviceId != null)
            trackingUrl += "device_id=" + deviceId;

        return trackingUrl;
    }

    /**
     * Returns "" when the package lookup fails; otherwise it returns pinfo.versionName, which can
     * itself be null.
     */
    private static String getAppVersionName(final Context context)
    {
        String result = "";

        try
        {
            PackageInfo pinfo;
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            result = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return result;
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address whose text form is IPv4, so IPv6 addresses are skipped. Returns null when none is
     * found or when enumeration throws SocketException.
     */
    private static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipString = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipString))
                            return ipString;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    /**
     * Tries three sources in order. First, a WebSettings built reflectively from its (Context,
     * WebView) constructor with no WebView. If that throws, a real WebView: built directly on a
     * thread named "main", or after Looper.prepare() on other threads. If that fails too, the
     * system "http.agent" property.
     */
    private static String getUserAgent(Context context) {

        webUserAgent = null;

        String ua = "";
        try {
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            // Access is turned back off in the finally block whether or not construction succeeds.
            constructor.setAccessible(true);
            try {
                WebSettings settings = constructor.newInstance(context, null);
                ua = settings.getUserAgentString();
            } finally {
                constructor.setAccessible(false);
            }
        } catch (Exception ex) {
            if(Thread.currentThread().getName().equalsIgnoreCase("main"))
            {
                WebView webView2 = new WebView(context);
                WebSettings webSettings2 = webView2.getSettings();
                ua = webSettings2.getUserAgentString();
            }
            else
            {
                try 
                {
                    // Looper.prepare throws if this thread already has a Looper; that lands in the
                    // catch below and falls back to http.agent.
                    Looper.prepare();
                    WebView webView = new WebView(context);
                    WebSettings webSettings = webView.getSettings();
                    ua = webSettings.getUserAgentString();
                    webUserAgent = ua;
                } 
                catch (Exception e) 
                {
                    ua = System.getProperty("http.agent");
                }
            }
        }
        return ua;
    }

    /**
     * Turns the default Locale's string form into a hyphenated tag and maps the legacy codes iw,
     * in and ji to he, id and yi; for example, "iw_IL" becomes "he-IL".
     */
    static String getLanguage()
    {
        String language =   Locale.getDefault().toString();
        if(language.startsWith("iw"))
            language = language.replace("iw", "he");
        if(language.startsWith("in"))
            language = language.replace("in", "id");
        if(language.startsWith("ji"))
            language = language.replace("ji", "yi");
        language = language.replace("_", "-");
        return language;
    }

}
