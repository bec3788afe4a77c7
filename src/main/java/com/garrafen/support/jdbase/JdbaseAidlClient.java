/*
 * Binds to a remote service found by resolving an action string to a single component, forwards
 * requests to it through IAidlCtrl, and routes its results back to caller callbacks. bindService
 * builds an explicit intent and binds. On connection the stub is stored, its version is read, a
 * global callback is registered under this app's package name, and the listener is told. When the
 * service is unbound, disconnects, or the action resolves to zero or several services, a
 * TRY_CONNECT message goes to the main-thread handler, which retries binding after 2000 ms if no
 * service is held by then. Results for one request go to that request's callback; other results go
 * to the callback stored by setCallback.
 */
package com.garrafen.support.jdbase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.garrafen.support.jdbase.aidl.IAidlCallback;
import com.garrafen.support.jdbase.aidl.IAidlCtrl;

import java.util.List;

public class JdbaseAidlClient {
    private IAidlCtrl mService;
    private JdbaseCallback mBaseCallback;
    private Context mContext;
    private String mAction;
    private static final String TAG = "JdbaseAidlClient";
    private static final int TRY_CONNECT = 1;
    private int mInterfaceVersion;

    /**
     * Runs on the main looper, so the retries and the bindService calls they trigger run on the
     * main thread, whichever thread scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRY_CONNECT:
                    Log.d(TAG, "handleMessage");
                    // Skips the retry if a connection arrived while the message was pending.
                    if (mService == null) {
                        Log.d(TAG, "service bind fail ,try again");
                        bindService();
                    }
                    break;
            }
        }
    };
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cancels any pending retry now that the service is bound.
            handler.removeCallbacksAndMessages(null);
            mService = IAidlCtrl.Stub.asInterface(service);
            try {
                // If this call throws, mInterfaceVersion keeps its previous value, which is 0 on
                // the first connection.
                mInterfaceVersion = mService.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                // Registers mGlobalCallback under this app's package name, the same name
                // bindService sends as the packageName extra.
                mService.setCallback(mContext.getPackageName(), mGlobalCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the stub makes checkServiceAlive reject calls until a retry rebinds.
            mService = null;
            if (listener != null) {
                listener.onServiceDisconnected();
            }
            reBindService();
        }
    };

    private ServiceConnectListener listener;

    public interface ServiceConnectListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * Returns false and schedules a rebind when unbound; a non-null callback also receives
     * RESULT_SERVICE_UNBIND with an empty data string.
     */
    private boolean checkServiceAlive(JdbaseCallback callback) {
        Log.d(TAG, "checkServiceAlive");
        if (mService == null) {
            if (callback != null) {
                Log.d(TAG, "服务未启动");
                callback.onResult(JdbaseContant.RESULT_SERVICE_UNBIND, "服务未启动", "");
            }
            reBindService();
            return false;
        }
        return true;
    }

    public JdbaseAidlClient(Context context, String action) {
        Log.d(TAG, "JdbaseAidlClient");
        mContext = context;
        mAction = action;
    }

    public void bindService() {
        Log.d(TAG, "bindService");
        Intent intent = new Intent(mAction);
        // Null when the action matches no service or more than one.
        Intent eintent = createExplicitFromImplicitIntent(mContext, intent);
        if (eintent != null) {
            Log.d(TAG, "bindService packageName：" + mContext.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putString("packageName", mContext.getPackageName());
            eintent.putExtras(bundle);
            mContext.bindService(eintent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log.e(TAG, "not find action intent, try bind again  mAction:" + mAction);
            reBindService();
        }
    }

    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        Log.d(TAG, "createExplicitFromImplicitIntent");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // Requires exactly one match: if two installed services expose the action, size is 2, null
        // is returned, and bindService falls back to a timed retry.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);

        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    public void unbindService() {
        Log.d(TAG, "unbindService");
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is caught so the call does nothing before bindService or when repeated.
            mContext.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unbindService: connection not bound");
        }
        // Drops pending retries so no rebind follows the unbind.
        handler.removeCallbacksAndMessages(null);
    }

    private void reBindService() {
        Log.d(TAG, "reBindService");
        // Removing earlier messages first keeps at most one retry pending, so repeated failures do
        // not stack timers.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(TRY_CONNECT, 2000);
    }

    /**
     * Returns the service's direct reply, or null when unbound or when the remote call throws; any
     * result the service reports through the callback is relayed to callback by a per-call
     * MyCallback.
     */
    public String doAction(int action, String uri, String data, JdbaseCallback callback) {
        Log.d(TAG, "doAction action:" + action + "  format:" + uri + "   data:" + data + "   callback:" + callback);
        if (checkServiceAlive(callback)) {
            try {
                return mService.doAction(action, uri, data, new MyCallback(callback));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setCallback(JdbaseCallback mBaseCallback) {
        this.mBaseCallback = mBaseCallback;
    }

    public void setOnServiceConnecedListener(ServiceConnectListener listener) {
        this.listener = listener;
    }

    public int getInterfaceVersion() {
        return mInterfaceVersion;
    }

    /**
     * Binder stub that relays one request's results to that request's callback; results are
     * dropped when the callback is null.
     */
    private class MyCallback extends IAidlCallback.Stub {
        private JdbaseCallback callback;

        MyCallback(JdbaseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(int action, String result, String data) {
            if (callback != null) {
                callback.onResult(action, result, data);
            }
        }
    }

    /**
     * Passes results to whichever callback setCallback stored last, and drops them if none is set.
     */
    private IAidlCallback mGlobalCallback = new IAidlCallback.Stub() {
        @Override
        public void onResult(int action, String result, String data) {
            if (mBaseCallback != null) {
                mBaseCallback.onResult(action, result, data);
            }
        }
    };
}
