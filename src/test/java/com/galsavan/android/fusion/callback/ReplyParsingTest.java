/*
 * Feeds canned HTTP 200 replies straight into PayOrderCallback and ServerTimeCallback through
 * onResponse, with no network. The handle's listener stores either the parsed object in data or
 * "requestCode code message" in error. reply clears both fields, then idles the main looper so
 * that whatever the callback posted there runs before the test asserts. Each assertion therefore
 * sees only the outcome of its own reply.
 */
package com.galsavan.android.fusion.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.listener.DisposeDataListener;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.net.crypto.CipherKeys;
import com.galsavan.android.fusion.net.model.PayOrderData;
import com.galsavan.android.fusion.net.model.ServerTimeData;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which the pay order and server time replies are read. */
@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    /**
     * Set only by onSuccess; stays null after a failure because reply clears it first.
     */
    private Object data;
    private String error;

    private final DisposeDataHandle handle = new DisposeDataHandle(new DisposeDataListener() {
        @Override
        public void onSuccess(Object responseObj) {
            data = responseObj;
        }

        @Override
        public void onFailure(int requestCode, int code, String message) {
            error = requestCode + " " + code + " " + message;
        }
    });

    /**
     * The call argument is null and the request URL only satisfies Response.Builder; only the body
     * matters to the callbacks.
     */
    private void reply(CommonCallback<?> callback, String body) {
        data = null;
        error = null;
        callback.onResponse(null, new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, body)).build());
        // Runs work posted to the main thread, where the listener may be called, before reply
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PayOrderData order(String data) {
        // Wraps the given data in a code 1 envelope with request code 2, then returns whatever
        // onSuccess stored.
        reply(new PayOrderCallback(2, null, handle), "{\"code\":1,\"msg\":\"ok\",\"data\":" + data + "}");
        return (PayOrderData) this.data;
    }

    @Test
    public void payOrderRefusalCarriesTheServersCodeAndMessage() {
        reply(new PayOrderCallback(2, null, handle), "{\"code\":7,\"msg\":\"unknown ukey\"}");
        // Joins the request code 2, the server's code 7 and its msg.
        assertEquals("2 7 unknown ukey", error);
        reply(new PayOrderCallback(2, null, handle), "{\"code\":1,\"msg\":\"ok\"}");
        // A code 1 reply with no data still fails, with code -1, and sets no data.
        assertEquals(-1, Integer.parseInt(error.split(" ")[1]));
        assertNull(data);
    }

    @Test
    public void payOrderNotifyUrlJoinsTheSpecialPara() {
        PayOrderData order = order("{\"orderid\":\"O1\",\"cporderid\":\"C1\",\"spcialpara\":\"{\\\"a\\\":1}\","
                + "\"pay_notify_url\":\"http://n\",\"signpara\":\"sp\",\"sign\":\"s\",\"ext\":\"e\",\"tm\":\"9\"}");
        assertEquals("O1", order.getOrderId());
        assertEquals("C1", order.getCpOrderId());
        // The spcialpara JSON (spelled so in the reply) is parsed and gains fixed_pay_notify_url;
        // org.json escapes the slashes.
        assertEquals("{\"a\":1,\"fixed_pay_notify_url\":\"http:\\/\\/n\"}", order.getSpecialPara());
        // ukey is absent here and reads as an empty string, which is why the joined string ends in
        // a space.
        assertEquals("sp s e 9 ", order.getSignPara() + " " + order.getSign() + " " + order.getExt() + " "
                + order.getTm() + " " + order.getUkey());

        // With no spcialpara, a new object holds only the notify URL.
        assertEquals("{\"fixed_pay_notify_url\":\"http:\\/\\/n\"}",
                order("{\"orderid\":\"O1\",\"cporderid\":\"C1\",\"pay_notify_url\":\"http://n\"}").getSpecialPara());
        // A spcialpara that is not JSON is kept as it is, and the notify URL is not added.
        assertEquals("not json", order("{\"orderid\":\"O1\",\"cporderid\":\"C1\",\"spcialpara\":\"not json\","
                + "\"pay_notify_url\":\"http://n\"}").getSpecialPara());
        order = order("{\"orderid\":\"O1\",\"cporderid\":\"C1\",\"ukey\":\"U\"}");
        // With neither a spcialpara nor a notify URL, the result is an empty string.
        assertEquals("", order.getSpecialPara());
        assertEquals("U", order.getUkey());
    }

    @Test
    public void serverTimeIsReadFromPlainOrEncryptedReplies() {
        reply(new ServerTimeCallback(3, null, handle), "{\"time\":1700000000000}");
        assertEquals(1700000000000L, ((ServerTimeData) data).getTime());
        // A body encrypted with CipherDES under CipherKeys.KEY and IV must parse the same as the
        // plain one.
        reply(new ServerTimeCallback(3, null, handle),
                CipherDES.encrypt("{\"time\":1700000000001}", CipherKeys.KEY, CipherKeys.IV));
        assertEquals(1700000000001L, ((ServerTimeData) data).getTime());
    }

    @Test
    public void serverTimeWithoutTimeOrBodyIsAnError() {
        reply(new ServerTimeCallback(3, null, handle), "{\"now\":1}");
        // A JSON body without a time field fails with request code 3, code -1 and the message
        // "error".
        assertEquals("3 -1 error", error);
        reply(new ServerTimeCallback(3, null, handle), "");
        assertEquals(-1, Integer.parseInt(error.split(" ")[1]));
        // An empty body and a non-JSON body also fail with code -1.
        reply(new ServerTimeCallback(3, null, handle), "garbage");
        assertEquals(-1, Integer.parseInt(error.split(" ")[1]));
    }
}
