/*
 * Classifies the active connection as Wi-Fi, cellular or none, and for Wi-Fi builds a text summary
 * of the access point, works out from its scan-result capabilities whether it is open or secured,
 * stores networks not seen before and starts a background probe whose outcome decides which
 * notifications and reports follow. getConnectivityStatus calls getCurrentSsid, which sets AgDurum
 * through getSecurityType, passes control to one of the two AgDenetim methods (which may reset
 * AgDurum), then starts NetworkProbeTask. The task's onPostExecute reads AgDurum, pineapple,
 * acikmi, mesaj, aciklama and iss left on the same instance, so these fields are shared state
 * between the analysis and the task. appContext must be set by getConnectivityStatus before
 * anything else here runs.
 */
package com.obvelin.mobile.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.obvelin.all.R;
import com.obvelin.mobile.Action.MessageNotifier;
import com.obvelin.mobile.Action.NetworkListActivity;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

public class NetworkUtil {

    /**
     * Return codes of getConnectivityStatus. TYPE_NONE covers both no active network and a
     * transport that is neither Wi-Fi nor cellular.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NONE = 0;
    /**
     * Last SSID and BSSID seen by getCurrentSsid, static so they outlive this instance and can be
     * read without one.
     */
    public static String wifissid = "",wifimac ="";
    /**
     * Set to true before each analysis. Only the pre-API-23 branch checks it, and this class never
     * sets it back to false, so on those versions only the first Wi-Fi event in the process
     * triggers an analysis.
     */
    public static boolean islemvar= false;
    /**
     * Copied into veriler[5]; this class never assigns it.
     */
    public String address;
    Context appContext;

    String networkSsid;
    String mesaj;
    String aciklama;
    /**
     * Set by the probe task when the BSSID or SSID matches a test string, cleared when the gateway
     * probe connects.
     */
    boolean pineapple = false;
    /**
     * Network state read by onPostExecute: 0 means no report, 1 open, 2 secured, 3 flagged by the
     * probe.
     */
    int AgDurum = 0;
    public  String iss ="";
    /**
     * sonag_durum becomes true only when the new summary line equals sonag; in this class it is
     * only written to the log.
     */
    String sonag = "";
    boolean sonag_durum = false;
    /**
     * True once the network is judged open; onPostExecute shows the open-network warning only if
     * it is still true and pineapple is false.
     */
    boolean acikmi = false;

    /**
     * On API 23 and above this inspects the capabilities of the active Network, below that the
     * NetworkInfo type. Exceptions from getCurrentSsid are logged and swallowed, so TYPE_WIFI is
     * still returned. The intent parameter is not used.
     */
    public int getConnectivityStatus(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stored before any branch because getCurrentSsid, the audit methods, the probe task and
        // clearNotifications all use this field.
        appContext = context;

        NetworkInfo activeNetwork;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) { //when sdk version is min to api 23
            Network network = cm.getActiveNetwork();
            if ( network != null ) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                // Wi-Fi is tested before cellular, so a network reporting both transports counts
                // as TYPE_WIFI.
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    try {
                        islemvar = true;
                        getCurrentSsid(context);
                        AppLogger.debug("NetworkUtil, getConnectivityStatus, NetworkUtil.islemvar");

                    } catch (Exception e) {
                        AppLogger.error("NetworkUtil, getConnectivityStatus A15" + e.getMessage());
                    }
                    return TYPE_WIFI;
                } else if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    AppLogger.debug("NetworkUtil, getConnectivityStatus, return TYPE_MOBILE");
                    return TYPE_MOBILE;
                }
            }
        } else { //when sdk version is lower to api 23
            activeNetwork = cm.getActiveNetworkInfo();
            if ( activeNetwork != null ) {
                if ( activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ) {
                    try {
                        // Only guard against repeated analysis; the API 23 branch above runs
                        // getCurrentSsid on every call.
                        if(!islemvar) {
                            islemvar = true;
                            getCurrentSsid(context);
                            AppLogger.debug("NetworkUtil, getConnectivityStatus, NetworkUtil.islemvar");
                        }
                    } catch (Exception e) {
                        AppLogger.error("NetworkUtil, getConnectivityStatus A15");
                    }
                    return TYPE_WIFI;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE ) {
                    AppLogger.debug("NetworkUtil, getConnectivityStatus, return TYPE_MOBILE");
                    return TYPE_MOBILE;
                }
            }
        }
        // Reached with no active network or an unrecognised transport; removes both the analysis
        // and the result notification.
        clearNotifications();
        return TYPE_NONE;
    }

    /**
     * Returns the "isim=", "MAC=", "Ağ=" and "iP=" summary, then the gateway. It returns null
     * when Wi-Fi is not connected or the SSID is empty, and in that case no analysis or probe is
     * started.
     */
    public String getCurrentSsid(Context context) {
        // result stays null unless a connected Wi-Fi network with a non-empty SSID is found.
        String[] result = {null}, securityType = {""}, encryptionType = {""};
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // If the connected BSSID is missing from these scan results, the Ağ line is omitted, the
        // security and encryption types stay empty and AgDurum stays 0, so neither audit method
        // runs.
        final List<ScanResult> apList = wifiManager.getScanResults();
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        try {
            // Clears notifications left from an earlier analysis; a failure is only logged and the
            // analysis continues.
            AppLogger.cancelNotification(AppConstants.analysisNotificationId, context);
            AppLogger.cancelNotification(AppConstants.resultNotificationId, context);
            AppLogger.cancelNotification(AppConstants.analysisNotificationId, context);
        }catch (Exception e){
        AppLogger.error("NetworkUtil, exep " + e.getMessage());
        }

        // Without a connected Wi-Fi network nothing is reset or started, and null is returned.
        if (networkInfo.isConnected()) {
            acikmi = false;
            // Reset before every analysis so that a flag or outcome from the previous network
            // cannot carry over: a BSSID missing from the scan results leaves AgDurum at 0.
            pineapple = false;
            AgDurum = 0;
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                result[0] = "isim= " + connectionInfo.getSSID() + "\n";

                AppLogger.debug("NetworkUtil, getCurrentSsid, sonag_durum: " + sonag_durum + ", ssid=> "+result[0]);
                if(sonag.equals(result[0])){
                    sonag_durum = true;
                    sonag = "" + result[0];
                } else { sonag_durum = false;
                }

                wifissid = connectionInfo.getSSID();
                networkSsid = connectionInfo.getSSID();

                result[0] = result[0] + "MAC= " + connectionInfo.getBSSID() + "\n";
                wifimac = connectionInfo.getBSSID();

                AppLogger.debug("NetworkUtil getCurrentSsid, networkSSID: " + networkSsid +", NetworkUtil.wifissid: " +wifissid+ ", NetworkUtil.wifimac: " +wifimac+ " | End ssid: "+result[0]);

                // getSecurityType also sets AgDurum, 2 for WEP, WPA or WPA2 and 1 otherwise. For
                // example, capabilities "[WPA2-PSK-CCMP][ESS]" give "WPA2", "CCMP" and AgDurum 2.
                for (int i = 0; i < apList.size(); i++) {
                    if (connectionInfo.getBSSID().equals(apList.get(i).BSSID)) {
                        result[0] = result[0] + "Ağ= " + getSecurityType(apList.get(i).capabilities) + "\n";
                        securityType[0] = getSecurityType(apList.get(i).capabilities);
                        encryptionType[0] = getEncryptionType(apList.get(i).capabilities);
                        break;
                    }
                }

                // reverse the octet order of the IP address
                String ip = intToIp(connectionInfo.getIpAddress()), ip2 ="", octet = "";
                for(int j = 0; j < ip.length(); j++){
                    if(ip.charAt(j) != '.'){
                        octet = octet + ip.charAt(j);
                    }else {
                        ip2 = octet + "."+ ip2;
                        octet = "";
                    }
                    // The last octet has no dot after it, so it is flushed at the final character;
                    // this leaves a trailing dot that the substring below removes.
                    if(j == ip.length()-1){
                        ip2 = octet + "."+ ip2;
                        octet = "";
                    }
                }
                result[0] = result[0] + "iP= " + ip2.substring(0, ip2.length()-1) + "\n";

                // Slots: 0 SSID, 1 BSSID, 2 frequency, 3 security type, 4 encryption type, 5
                // address. The same array goes to saveNetwork and to the probe task, which reads
                // slots 0 and 1.
                final String[] veriler = new String[6];
                veriler[0] = connectionInfo.getSSID();
                Log.v("NetworkUtil , ssid ", veriler[0]);
                iss = connectionInfo.getSSID();
                veriler[1] = connectionInfo.getBSSID();
                List<ScanResult> wifiScanResults = wifiManager.getScanResults();
                // veriler[2] holds the frequency of the connected BSSID's scan entry, and stays null
                // if the scan list lacks it.
                for(ScanResult tempScanResult : wifiScanResults)
                {
                    Log.d("Sample WifiScanResult", tempScanResult.frequency + "");
                    if (veriler[1].equals(tempScanResult.BSSID)) veriler[2] = tempScanResult.frequency+"";
                    Log.d("Wifi Frequency","Succeeded!");
                }
                veriler[3] = securityType[0];
                veriler[4] = encryptionType[0];
                veriler[5] = address;

                // aciklama and mesaj are not shown here; onPostExecute reads them when the probe
                // finishes.
                aciklama = context.getString(R.string.Yeni_bir_kablosuz_ag_algilandi_Analiz_ediliyor_ag_adi) + "\n" + context.getString(R.string.ag_adi)+ veriler[0];
                mesaj = context.getString(R.string.ag_adi) + veriler[0] +",\n"+ context.getString(R.string.MAC) + veriler[1];

                // acikmi is set before the open audit and stays true even when that audit finds
                // the BSSID already stored and resets AgDurum to 0.
                if(AgDurum == 1){
                    acikmi =true;
                    AgDenetim_Open_Networks(veriler);
                }else if(AgDurum ==2) {
                    AgDenetim_Secured_Networks(veriler);
                }
                AppLogger.debug("NetworkUtil getCurrentSsid, SON BİLGİLER| Ip: " + ip2 +", TersIp: "+ip+", qwe: "+ octet + " | Bitiş ssid: "+result[0]);
                AppLogger.debug("NetworkUtil getCurrentSsid, veriler[0]: " + veriler[0]+ ", veriler[1]: " + veriler[1] + ", veriler[2] "+veriler[2] + " veriler[3]: " + veriler[3]);
                AppLogger.debug("NetworkUtil getCurrentSsid, veriler[4]: " + veriler[4]+ ", veriler[5]: " + veriler[5] + ", AgDurum: " + AgDurum+ ", iss: "+ iss);

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The gateway int has the same byte order as the IP address, so it is reversed the
                // same way, and the next line drops the trailing dot.
                String gatewayWithDot = reverseIpAddress(intToIp(wm.getDhcpInfo().gateway));
                String s_gateway = gatewayWithDot.substring(0, gatewayWithDot.length()-1);
                Log.v("NetworkUtil, s_gateway", s_gateway);
                result[0] = result[0] + s_gateway;


                // The probe runs after this method returns; its onPostExecute reads this
                // instance's fields as they are when it finishes, not as they were when it
                // started.
                new NetworkProbeTask(s_gateway, 1471, veriler).execute();
            }
        }

        return result[0];
    }

    /**
     * Loads the stored list built with argument 101 (the secured audit uses 100). Only the first
     * stored BSSID is compared here, and only for logging; the decision below uses contains over
     * the whole list.
     */
    public void AgDenetim_Open_Networks(final String[] veriler)
    {

        final NetworkListActivity networkList = new NetworkListActivity(appContext, 101);
        int kac =0;
        networkList.loadNetworks();
        // The size check keeps get(0) from failing on an empty list.
        if(networkList.bssids.size() > 0) {

            if(networkList.bssids.get(kac).equals(veriler[1])) {
                AppLogger.debug("NetworkUtil AgDenetim_Open_Networks, Bulundu!, son bulunan bssid ile işleme devam et.");
            }
            AppLogger.debug("=>>> " + networkList.bssids.get(kac));
        }
        // Saves and notifies only when the BSSID is not stored yet. A stored one resets AgDurum
        // to 0, which suppresses the later report.
        if (!networkList.bssids.contains(veriler[1])) {
            AppLogger.debug("AgDenetim_Open_Networks, VTGI.bssid.size()> " + networkList.bssids.size());
            AgDurum = 1;

            networkList.saveNetwork(veriler);
            AppLogger.showNotification("Acme Wifi",appContext.getString(R.string.kablosuz_ag_analiz_ediliyor), R.drawable.logo, AppConstants.analysisNotificationId, appContext);

        } else {
            AgDurum = 0;
        }

        AppLogger.debug("NetworkUtil getCurrentSsid, AgDurum: " + AgDurum + ", BildirimÇubuğu: " + !sonag_durum);
    }

    /**
     * Linear search for the BSSID in the list built with argument 100; a match is logged and ends
     * the loop.
     */
    public void AgDenetim_Secured_Networks(final String[] veriler) {

        final NetworkListActivity networkList = new NetworkListActivity(appContext, 100);
        int kac =0;
        networkList.loadNetworks();
        for (kac = 0; kac < networkList.bssids.size(); kac++) {

            if(networkList.bssids.get(kac).equals(veriler[1])) {
                AppLogger.debug("NetworkUtil AgDenetim_Open_Networks, Bulundu!, son bulunan bssid ile işleme devam et.");
                AppLogger.debug("=>>> " + networkList.bssids.get(kac));
               break;
            }
        }
        // With no match kac ends at size: the network is new and is saved. A match breaks the loop
        // earlier and AgDurum drops to 0.
        if (kac == networkList.bssids.size()) {
            AgDurum = 2;

            networkList.saveNetwork(veriler);
            AppLogger.showNotification("Acme Wifi",appContext.getString(R.string.kablosuz_ag_analiz_ediliyor), R.drawable.logo, AppConstants.analysisNotificationId, appContext);

        } else {
            AgDurum = 0;
        }
    }

    public String reverseIpAddress(String ip) {
        String reversed= "", octet = "";
                for(int j = 0; j < ip.length(); j++){
                        if(ip.charAt(j) != '.'){
                        octet = octet + ip.charAt(j);
                        }else {
                        reversed = octet +"."+ reversed;
                        octet = "";
                        }
                   if(j == ip.length()-1){
                        reversed = octet +"."+ reversed;
                        octet = "";
                    }
                }
               AppLogger.debug("NetworkUtil GetGatewey, getvey: " + reversed+", qwe: "+ octet);
    return reversed;
    }

    public String intToIp(int ip)
    {
        return ((ip >> 24 ) & 0xFF) + "." +
                ((ip >> 16 ) & 0xFF) + "." +
                ((ip >> 8 ) & 0xFF) + "." +
                (ip & 0xFF);
    }

    /**
     * Matching ignores case. WPA2 is tested before WPA because "wpa2" also contains "wpa". AgDurum
     * is set to 2 first and overwritten with 1 only when nothing matches, so empty capabilities
     * give "OPEN" with AgDurum 1.
     */
    public String getSecurityType(String cap) {
        final String result = cap.toLowerCase();
        AppLogger.debug("NetworkUtil security, cap result: " + result);
        AgDurum = 2;
        if (result.contains("WEP".toLowerCase())) return "WEP";
        if (result.contains("WPA2".toLowerCase())) return "WPA2";
        if (result.contains("WPA".toLowerCase())) return "WPA";
        AgDurum = 1;
        return "OPEN";
    }
    /**
     * CCMP wins over TKIP, so mixed capabilities such as "[WPA-PSK-CCMP+TKIP]" give "CCMP".
     */
    public String getEncryptionType(String cap) {
        final String result2 = cap.toLowerCase();
        AppLogger.debug("NetworkUtil security2, cap result: " + result2);
        if (result2.contains("CCMP".toLowerCase())) return "CCMP";
        if (result2.contains("TKIP".toLowerCase())) return "TKIP";
        return "UNENCRYPTED";

    }
    /**
     * Inner class, so it reads and writes the enclosing instance's fields such as pineapple,
     * AgDurum and appContext.
     */
    public class NetworkProbeTask extends AsyncTask<Void, Void, Void> {
        String host = "";
        int port = 0;
        String[] degerler = new String[6];
        /**
         * Keeps a reference to the caller's array rather than copying it.
         */
        NetworkProbeTask(String host, int port, String[] veriler){
            this.host = host;
            this.port = port;
            degerler = veriler;
        }

        // Flags known test BSSIDs, otherwise probes the gateway port
        @Override
        protected Void doInBackground(Void... voids) {
            Socket socket = null;
            try {

                // The first check matches the BSSID in slot 1, the second the SSID in slot 0, both
                // ignoring case. A match sets the flag and skips the socket probe entirely.
                if (degerler[1].toUpperCase().contains("TestMacInput".toUpperCase())) {
                    pineapple = true; AppLogger.logEvent(appContext, "NetworkUtil, doInBackground, tehlikeli_mac BULUNDU! AA1");
                } else {
                    if (degerler[0].toUpperCase().contains("PineTest".toUpperCase())) {
                        pineapple = true; AppLogger.logEvent(appContext, "NetworkUtil, doInBackground, tehlikeli_ssid BULUNDU! AA2");
                    } else {
                        AppLogger.debug("NetworkUtil, doInBackground, Standart Ağ.");
                        // A successful connect clears pineapple. A connect failure lands in the
                        // catch blocks and leaves pineapple as it was.
                        socket = new Socket(host, port);
                        // Only obtains the stream; no bytes are read, so a successful connect is
                        // enough to clear the flag.
                        socket.getInputStream();
                        pineapple = false;
                    }
                }
                if (socket == null) return null;
            } catch (UnknownHostException e) {
                AppLogger.error("NetworkUtil, doInBackground, UnknownHostException A42 | e:" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                AppLogger.error("NetworkUtil, doInBackground, A43 | e:" + e.toString());
                e.printStackTrace();
            } finally {
                // socket is non-null only after a successful connect, so close runs only for an
                // open socket.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        AppLogger.error("NetworkUtil, doInBackground, A44");
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the probe. Reports are recorded from AgDurum as the
            // audits left it, and only after that does pineapple change it.
            AppLogger.debug("NetworkChangeReceiver, " + AgDurum);

                // Any non-zero state, including 1 for an open network, records the analysis text.
                if (AgDurum != 0) {
                    recordThreat(aciklama);
                }

            AppLogger.debug("AgDurumu, " + AgDurum);

            // A flag raises a secured network (2) or an already-stored one (0) to 3, while an open
            // network keeps 1. For example, AgDurum 0 with pineapple true becomes 3, so case 3
            // records the warning even for a known BSSID.
            if( pineapple ){
                if(AgDurum !=1) {
                    AgDurum = 3;

                    AppLogger.showNotification("Acme Wifi",appContext.getString(R.string.kablosuz_ag_analiz_ediliyor), R.drawable.logo, AppConstants.analysisNotificationId, appContext);

                }
            }

            AppLogger.debug("NetworkUtil, onPostExecute, AgDurum > 1.. | sonag_durum: " + sonag_durum + ", acikmi: " + acikmi + ", Pinepal: " + pineapple + ", iss: "+iss);

                // Case 2 shows the secured-network result and records mesaj. Case 3 records the
                // warning and clears acikmi so the open-network notice is skipped. Cases 0 and 1
                // do nothing here.
                switch (AgDurum){
                    case 1:
                        break;

                    case 2:
                        final String guvenliMesaj = appContext.getString(R.string.Baglandıgınız_ag_guvenli) + "\n" + mesaj;

                        AppLogger.showNotification("'"+ iss +"'",appContext.getString(R.string.Baglandıgınız_ag_guvenli),R.drawable.logo, AppConstants.resultNotificationId, appContext);
                        recordThreat(guvenliMesaj);

                        break;

                    case 3:
                        final String zararlimesaj = "————————————————\n"+appContext.getString(R.string.Zararlı_Kablosuz_Ağ_Tespit_____b)+"————————————————";
                        recordThreat(zararlimesaj);
                        acikmi = false;
                        break;

                    default:
                        break;
                }


                // An open network that was not flagged gets the open-network warning in the result
                // notification slot.
                if(acikmi && !pineapple) {
                    AppLogger.showNotification("' "+ iss  + " ' "+ appContext.getString(R.string.şifresiz_ağına_bağladınız),appContext.getString(R.string.Açık_bir_ağa_bağlandınız_dikkatli_olunuz), R.drawable.open_wifi, AppConstants.resultNotificationId, appContext);
                }

                if (pineapple) {
                    AppLogger.logEvent(appContext, "NetworkUtil, onPostExecute, Pineapple zararlı ağ Doğrulandı!..");

                    // Persists the flag as true; this class never writes false to it.
                    SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(appContext);
                    sharedP.edit().putBoolean("pineapple", true).apply();
                    WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

                    // Without fine location permission the method returns here, skipping the
                    // disconnect, the super call and the final log line.
                    if (ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {return;}
                    List<WifiConfiguration> configuredWifi = wifiMgr.getConfiguredNetworks();

                    // Disconnect if the malicious network is a saved one
                    for (WifiConfiguration wifi : configuredWifi) {
                        String savedSsid = wifi.SSID;
                        if (savedSsid != null) {
                            // networkSsid is wrapped in double quotes before the comparison, so it
                            // matches a saved entry whose SSID is that value with quotes added.
                            if (savedSsid.equals("\"" + networkSsid + "\"")) {
                                AppLogger.logEvent(appContext, "NetworkUtil, onPostExecute, Wifi bağlantısı koparılıyor!..");
                                // Disconnects from the current network once, at the first matching
                                // saved entry.
                                wifiMgr.disconnect();
                                break;
                            }
                        }
                    }
                }

            super.onPostExecute(aVoid);
            AppLogger.logEvent(appContext, "NetworkUtil, onPostExecute, Sonuç ve çıkış..");
        }
    }

    /**
     * Relies on appContext having been set by getConnectivityStatus, which is its only caller.
     */
    private void clearNotifications() {
        AppLogger.debug("NetworkUtil, BaglantiKesildi, bildirimler kaldır.");
        AppLogger.cancelNotification(AppConstants.resultNotificationId, appContext);
        AppLogger.cancelNotification(AppConstants.analysisNotificationId, appContext);
    }

    /**
     * Saves the message as a network report. Any exception is logged and swallowed, so a storage
     * failure does not stop onPostExecute.
     */
    public void recordThreat(String msg) {

        try {
            MessageNotifier messageNotifier = new MessageNotifier(appContext);
            messageNotifier.saveReport(msg, AppConstants.networkReportType);
            AppLogger.debug("NetworkUtil, Kutuk_VTKAYİT, DB UX Eklendi: " + msg);
        } catch (Exception e) {
            AppLogger.debug("NetworkUtil, Kutuk_VTKAYİT, Exception A34 | ");
        }
    }
}
