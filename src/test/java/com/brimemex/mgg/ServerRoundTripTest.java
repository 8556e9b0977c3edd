package com.brimemex.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.galsavan.android.utils.LazyDevice;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Login auth, pay order, server time and device facts against a fusion server. */
public class ServerRoundTripTest extends AppHarness {

    /**
     * A code 1 reply carrying ukey UK1 and token T1; the login test expects exactly these two
     * values to reach Unity as "auth,UK1,T1".
     */
    private static final String AUTH_OK = "{\"code\":1,\"msg\":\"success\",\"data\":{\"ukey\":\"UK1\",\"token\":\"T1\"}}";
    /**
     * One hour in milliseconds; the /time reply is this far ahead of the local clock, so a time
     * field taken from the server's clock lands near now plus this value.
     */
    private static final long SERVER_AHEAD = 3_600_000L;

    private final MockWebServer server = new MockWebServer();
    /**
     * Looked up with getPath() as it stands, so a query string would have to be part of the key; a
     * path with no entry is answered with "{}".
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Holds requests in arrival order; take drains from the front, so a request it skips while
     * looking for another path is gone for later takes.
     */
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // The reply is fixed when setup runs, not per request, so the skew check's 5000 ms
        // tolerance also has to absorb the time that passes before the app asks.
        replies.put("/time", "{\"time\":" + (System.currentTimeMillis() + SERVER_AHEAD) + "}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before the answer is built, on the server's thread, so take can already
                // poll while the app is still waiting for the reply.
                requests.add(request);
                return new MockResponse().setBody(replies.getOrDefault(request.getPath(), "{}"));
            }
        });
        // the address assets/fusion.properties gives
        server.start(InetAddress.getByName("127.0.0.1"), 18765);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void loginIsSignedInOnTheServerWithTheServersClock() throws Throwable {
        replies.put("/auth", AUTH_OK);
        signIn();
        // Login is expected to report twice, in this order: first "login,1", then the auth result
        // with the ukey and token from AUTH_OK.
        assertEquals("SDK.OnInit: success\nSDK.OnLogin: login,1\nSDK.OnLogin: auth,UK1,T1\n", unity());

        Map<String, String> form = form(take("/auth"));
        JSONObject extension = new JSONObject(form.get("extension"));
        assertTrue(extension.getString("userId").startsWith("guest-"));
        String token = extension.getString("accessToken");
        assertFalse(token.isEmpty());
        // No log line may contain the access token or the imei that were sent in the extension.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token) || item.msg.contains(extension.getString("imei")));
        }
        assertEquals("1001", form.get("appid"));
        assertEquals("3", form.get("channelid"));
        assertEquals(LazyDevice.getInstance().getDeviceUUID(), form.get("uuid"));
        // Worked example: if the local clock reads 1,000,000 the server's reads about 4,600,000,
        // and a time field of about 4,600,000 minus both terms gives a skew near 0, which must
        // stay within ±5000.
        long skew = Long.parseLong(form.get("time")) - System.currentTimeMillis() - SERVER_AHEAD;
        assertTrue("time off by " + skew, Math.abs(skew) < 5000);
    }

    @Test
    public void anotherDeviceSignsInAsAnotherUser() throws Throwable {
        replies.put("/auth", AUTH_OK);
        signIn();
        String first = new JSONObject(form(take("/auth")).get("extension")).getString("imei");
        // The second login runs under a new ANDROID_ID and must send it as imei; the first imei
        // differs from it because HostApplication sets a random ID when none is set.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        call("gameSDKLogin", "OnLogin");
        // Splitting on "auth," gives three pieces once two auth lines have reached Unity.
        waitFor(() -> unity().split("auth,").length == 3);
        assertEquals("0123456789abcdef", new JSONObject(form(take("/auth")).get("extension")).getString("imei"));
        assertNotEquals("0123456789abcdef", first);
    }

    @Test
    public void refusedOrFailedSignInSendsNoAuthLine() throws Throwable {
        replies.put("/auth", "{\"code\":0,\"msg\":\"no user\"}");
        signIn();
        waitFor(() -> logs("Fusion_FusionSDK").contains("auth failed: 0 no user"));
        // After the refusal, the server is shut so that the next login fails at the connection;
        // both failures must log "auth failed", which gives three pieces on split.
        server.shutdown();
        call("gameSDKLogin", "OnLogin");
        waitFor(() -> logs("Fusion_FusionSDK").split("auth failed").length == 3);
        assertFalse(unity().contains("auth,"));
        assertTrue(logs("MainActivity").contains("登录认证的数据获取失败"));
    }

    @Test
    public void payMakesAnOrderAndHandsItToBilling() throws Throwable {
        replies.put("/auth", AUTH_OK);
        // The order reply gives order id FO9 and a notify URL, which the billing log and the Gama
        // log checked below must carry.
        replies.put("/order", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"orderid\":\"FO9\",\"cporderid\":\"CP1\","
                + "\"pay_notify_url\":\"http://127.0.0.1/notify\"}}");
        signIn();
        pay("600");
        waitForUnity("SDK.OnPay: success,");
        Map<String, String> order = form(take("/order"));
        assertEquals("UK1", order.get("ukey"));
        assertEquals("CP1", order.get("cporderid"));
        assertEquals("600", order.get("price"));
        // The log must show the product gem.60, the server's order id FO9, role R1, server S1, the
        // billing URL and desc, in that order.
        assertTrue(logs("GlobalSDK").contains("gameAddCash [gem.60, FO9, R1, S1, http://billing.example/pay, desc]"));
        // The server's pay_notify_url must reach the Gama log as fixed_pay_notify_url inside a
        // JSON object, with slashes escaped as org.json writes them.
        assertTrue(logs("Fusion_GamaSDK").contains("particular: {\"fixed_pay_notify_url\":\"http:\\/\\/127.0.0.1\\/notify\"}"));
    }

    @Test
    public void refusedOrderFailsThePaymentAndABadPriceThrows() throws Throwable {
        replies.put("/order", "{\"code\":0,\"msg\":\"unknown ukey\"}");
        // No sign-in happens here, so there is no ukey the server accepts; the refusal's msg must
        // reach Unity after "fail,".
        launch();
        call("gameSDKInit", "SDK", "OnInit");
        pay("600");
        waitForUnity("SDK.OnPay: fail,unknown ukey");
        assertFalse(logs("GlobalSDK").contains("gameAddCash"));

        // A price that is not a number throws NumberFormatException out of the call instead of
        // being reported as a failed payment.
        assertThrows(NumberFormatException.class, () -> pay("six"));
    }

    @Test
    public void deviceFactsAreCollectedAtLaunchAndKeptAcrossLaunches() throws Throwable {
        launch();
        LazyDevice device = LazyDevice.getInstance();
        String uuid = device.getDeviceUUID();
        String install = device.getInstallationId();
        File tokens = new File(activity.getFilesDir().getParent(), "fusion/files");
        // Both token files live in fusion/files, beside the app's files folder rather than inside
        // it.
        assertTrue(new File(tokens, "token_ids_os_").length() > 0);
        assertTrue(new File(tokens, "token_ids_unique_").length() > 0);
        assertFalse(uuid.isEmpty());
        assertFalse(device.getDeviceModel().isEmpty());
        assertTrue(device.getWidthPixels() > 0);
        assertEquals(android.os.Build.VERSION.SDK_INT, device.getAndroidSDKVersion());

        call("getSdkData", "OnData");
        // uniqueid must be 32 lowercase hex digits, and channel 3 and appid 1001 must match what
        // the auth form carries.
        assertTrue(unity(), unity().matches("SDK.OnData: ret,channel,3,uniqueid,[0-9a-f]{32},diskspace,\\d+,"
                + "appid,1001,appkey,a3f1c9e07b5d4e28,.*\n"));

        // A second launch must keep the same UUID and installation ID.
        launch();
        assertEquals(uuid, device.getDeviceUUID());
        assertEquals(install, device.getInstallationId());
    }

    private void signIn() throws Throwable {
        launch();
        call("gameSDKInit", "SDK", "OnInit");
        // Waiting for the offset log before login lets the auth request carry server time.
        waitFor(() -> logs("Fusion_FusionSDK").contains("server time offset"));
        call("gameSDKLogin", "OnLogin");
        // Either outcome ends the wait, so refused sign-ins return here too.
        waitFor(() -> unity().contains("auth,") || logs("Fusion_FusionSDK").contains("auth failed"));
    }

    private void pay(String price) throws Throwable {
        // The price is the tenth argument; the pay test expects gem.60 and CP1 to come back as the
        // product and the cp order id.
        call("gameSDKPay", "OnPay", "S1", "Server1", "R1", "Role1", "desc", "Gems", "ext", price, "10",
                "gem.60", "CP1", "0", "0");
    }

    private RecordedRequest take(String path) throws InterruptedException {
        // Each poll waits up to 5 seconds; requests to other paths are dropped, and an
        // AssertionError follows once 5 seconds pass with nothing new.
        for (RecordedRequest request; (request = requests.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            // The limit of 2 keeps any '=' inside a value as part of that value.
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
        }
        return form;
    }
}
