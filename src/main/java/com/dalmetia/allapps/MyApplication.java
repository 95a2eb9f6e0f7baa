package com.dalmetia.allapps;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalmetia.allapps.connection.ConnectivityReceiver;

import java.util.HashMap;

/**
 * The running application: it holds the one Volley queue, the loaded app rows and the
 * connectivity receiver that tells the current screen of network changes.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private HashMap<Integer, AppRow> appRowList;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Registered at run time: since Android 7 a receiver in the manifest doesn't get this broadcast.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public void setAppRowList(HashMap<Integer, AppRow> appRowList) {
        this.appRowList = appRowList;
    }
}
