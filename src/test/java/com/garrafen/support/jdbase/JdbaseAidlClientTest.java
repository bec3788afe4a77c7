/*
 * Exercises JdbaseAidlClient under Robolectric, with the bound service played by an IAidlCtrl.Stub
 * that the test holds. setUp ties the component to that stub for bindService, but the client binds
 * only after installService has made the package manager resolve ACTION to exactly one service.
 * The stub records the package and callback the client registers on connect, and it answers each
 * doAction through the callback passed with it. results therefore collects both per-call answers
 * and pushes through the registered callback, and events collects the connect and disconnect
 * notices.
 */
package com.garrafen.support.jdbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.garrafen.support.jdbase.aidl.IAidlCallback;
import com.garrafen.support.jdbase.aidl.IAidlCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J41: the client side of the JD base AIDL service, against a service binder held by the test. */
@RunWith(RobolectricTestRunner.class)
public class JdbaseAidlClientTest {
    private static final String ACTION = "com.jd.smart.base.JDBASE_SERVICE";
    private final ComponentName component = new ComponentName("com.jd.smart.base", "com.jd.smart.base.JdbaseService");
    private final List<String> results = new ArrayList<String>();
    private final List<String> events = new ArrayList<String>();
    private IAidlCallback registered;
    private String registeredBy;
    private Application app;

    /** The service: version 3, keeps the global callback, answers each action with its uri and data. */
    private final IAidlCtrl.Stub service = new IAidlCtrl.Stub() {
        // Version the client must read back through getInterfaceVersion.
        public int getVersion() {
            return 3;
        }

        public void setCallback(String packageName, IAidlCallback callback) {
            registeredBy = packageName;
            registered = callback;
        }

        // Answers through the per-call callback with success, uri and data before returning, so
        // the call fails if that callback is null.
        public String doAction(int action, String uri, String data, IAidlCallback callback) throws RemoteException {
            callback.onResult(JdbaseContant.RESULT_SUCCESS, uri, data);
            return "done " + action;
        }
    };

    private final JdbaseCallback callback = new JdbaseCallback() {
        public void onResult(int resultcode, String message, String data) {
            results.add(resultcode + " " + message + " " + data);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Binding to this component yields the stub, yet ACTION still has to be resolvable through
        // installService.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);
    }

    private void installService(ComponentName c) throws Exception {
        // Both steps are needed: the service entry and an intent filter for ACTION, so that
        // resolving the action finds this component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(c);
        shadowOf(app.getPackageManager()).addIntentFilterForService(c, new IntentFilter(ACTION));
    }

    private JdbaseAidlClient client() {
        JdbaseAidlClient client = new JdbaseAidlClient(app, ACTION);
        client.setOnServiceConnecedListener(new JdbaseAidlClient.ServiceConnectListener() {
            public void onServiceConnected() {
                events.add("connected");
            }

            public void onServiceDisconnected() {
                events.add("disconnected");
            }
        });
        return client;
    }

    @Test
    public void boundClientRunsActionsAndReceivesServiceResults() throws Exception {
        installService(component);
        JdbaseAidlClient client = client();
        client.setCallback(callback);
        client.bindService();
        // Runs the queued connection on the main looper; without this, events stays empty.
        ShadowLooper.idleMainLooper();

        assertEquals("[connected]", events.toString());
        assertEquals(3, client.getInterfaceVersion());
        // On connect the client registers its global callback under its own package name.
        assertEquals(app.getPackageName(), registeredBy);
        assertEquals("done 5", client.doAction(5, "device/list", "{}", callback));
        // RESULT_SUCCESS is recorded as 0, followed by the uri and data the stub echoes.
        assertEquals("[0 device/list {}]", results.toString());
        // A push through the registered callback reaches the callback given to setCallback.
        registered.onResult(7, "changed", "d1");
        assertEquals("[0 device/list {}, 7 changed d1]", results.toString());
    }

    @Test
    public void unboundClientReportsAndKeepsTryingUntilTheServiceIsThere() throws Exception {
        JdbaseAidlClient client = client();
        client.bindService();
        // With no connection, doAction returns null and reports -1000 with a message and empty
        // data, hence the trailing space in the record.
        assertNull(client.doAction(5, "device/list", "{}", callback));
        assertEquals("[-1000 服务未启动 ]", results.toString());
        // Two seconds of looper time with no service installed: no connection is made.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("[]", events.toString());

        installService(component);
        installService(new ComponentName("com.other", "com.other.Service"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("[]", events.toString());                // two services answer: none is chosen

        shadowOf(app.getPackageManager()).removeService(new ComponentName("com.other", "com.other.Service"));
        // Once only one service matches, a retry within the next two seconds of looper time
        // connects.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("[connected]", events.toString());
        // The stub calls its callback unconditionally, so getting "done 1" with a null callback
        // means the client passes a callback of its own to the service.
        assertEquals("done 1", client.doAction(1, "scene/list", "", null));
    }
}
