/*
 * Checks the app's request path end to end. call runs AsyncApiCall on the AsyncTask pool with a
 * Listener, polls until the listener has been told, and leaves the tag, body and error it recorded
 * for the test to inspect. post fetches a backend reply with the base class's form POST and parses
 * it into the app's Jackson-mapped response types, so the tests can check the fields the other
 * screens rely on.
 */
package com.prilavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.LoginResponse;
import com.prilavo.model.LoginWorkerResponse;
import com.prilavo.model.OrderHistoryModel;
import com.prilavo.model.OrderHistoryResponse;
import com.prilavo.model.Setting_Response;
import com.prilavo.model.WorkerDetailModel;
import com.prilavo.model.WorkerDetailResponse;

import org.apache.http.NameValuePair;
import org.junit.Test;

import java.util.List;

/** The app's request path (AsyncApiCall) and the reply wrappers the jobs rest on, read from the backend's replies. */
public class CoreTest extends AppTestBase {

    /**
     * Extends ContextWrapper over the application, so one object is both a Context and the
     * WsResponseListener handed to AsyncApiCall.
     */
    static class Listener extends ContextWrapper implements WsResponseListener {
        String tag, body;
        Exception error;
        boolean done;

        Listener() {
            super(app());
        }

        @Override
        public void onDelieverResponse(String tag, String body, Exception error) {
            this.tag = tag;
            this.body = body;
            this.error = error;
            // Set last, after the reply fields, because waitFor stops as soon as it sees it.
            done = true;
        }
    }

    static Listener call(String url, List<NameValuePair> params) {
        Listener l = new Listener();
        // The tag is always getsetting, whatever the URL or form, and it comes back unchanged in
        // the callback.
        new AsyncApiCall(l, "getsetting", params, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        waitFor("reply", () -> l.done);
        return l;
    }

    static <T> T post(Class<T> cls, String... kv) throws Exception {
        // Jackson parse of the string reply; a reply that does not fit cls throws and fails the
        // test.
        return new ObjectMapper().readValue(post(kv), cls);
    }

    @Test
    public void asyncApiCallDeliversTheParsedReplyOrTheError() throws Exception {
        Listener ok = call(WsConstant.WS_ROOT, form(WsConstant.method, "getsetting", "countryname", "United States"));
        assertNull(ok.error);
        assertEquals("getsetting", ok.tag);
        Setting_Response s = new ObjectMapper().readValue(ok.body, Setting_Response.class);
        assertEquals("1", s.getSuccess());
        assertEquals("sandbox", s.getData().get_paypal_mode());
        assertEquals("3", s.getData().getCountryId());

        // No server listens on port 1 of the loopback address, so the request fails: the listener
        // gets the same tag, a null body and the exception.
        Listener down = call("http://127.0.0.1:1/api/", form(WsConstant.method, "getsetting"));
        assertEquals("getsetting", down.tag);
        assertNull(down.body);
        assertNotNull(down.error);
    }

    @Test
    public void backendRepliesReadIntoTheAppsWrappers() throws Exception {
        String user = backend.seedUser("core@user.test", "pw1", "500100001", "tok-core-u");
        String worker = backend.seedWorker("core@worker.test", "pw2", "500100002", "2", 24.7, 46.7, "tok-core-w");
        String order = backend.seedOrder(user, "", worker, "accepted");

        LoginResponse lu = post(LoginResponse.class, "method", "login", "email", "core@user.test", "password", "pw1", "deviceid", "tok-core-u");
        assertEquals("1", lu.getSuccess());
        assertEquals(user, lu.getData().getUserid());
        assertEquals("500100001", lu.getData().getMobile());

        // The worker logs in through the same login method, without a device id, and the reply is
        // read as the worker wrapper.
        LoginWorkerResponse lw = post(LoginWorkerResponse.class, "method", "login", "email", "core@worker.test", "password", "pw2");
        assertEquals("1", lw.getSuccess());
        assertEquals(worker, lw.getData().getWorkerid());
        assertEquals("2", lw.getData().getWorkercategoryid());

        OrderHistoryResponse h = post(OrderHistoryResponse.class, "method", "orderhistory", "userid", user, "limit", "0");
        // The single order seeded for this user comes back at index 0.
        OrderHistoryModel o = h.getData().get(0);
        assertEquals(order, o.getOrderid());
        assertEquals("accepted", o.getStatus());
        assertEquals(worker, o.getWorkerid());
        assertEquals("core", o.getWorkername());

        WorkerDetailModel w = post(WorkerDetailResponse.class, "method", "workerdetail", "workerid", worker, "lang", "en").getData().get(0);
        assertEquals("core", w.getWorkername());
        assertEquals("Electrician", w.getCategoryname());
        assertEquals("100", w.getFhourrate());
    }
}
