/*
 * Shows one chat thread between a customer and a worker for a single order, loads its history from
 * the web service and sends new messages. At creation, initView reads the login role from
 * preferences, fills the header and calls getAllChat. Sending posts "sendChatMessage", and its
 * reply triggers a fresh "chatList" fetch whose last entry is appended. Messages pushed through
 * the event bus are added straight to the adapter. Participant ids come from the static models in
 * AppGlobal: ChatModel when the USER_MESSAGE extra is present, otherwise OrderHistoryModel
 * (customer side) or WorkerHistory (worker side); the current receiver id is published in
 * AppGlobal.chatReceiverId.
 */
package com.prilavo.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.ChatAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.base.BaseActivity;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.MyApplication;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChatModel;
import com.prilavo.model.ChatResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatActivity extends BaseActivity implements View.OnClickListener, WsResponseListener {

    ImageView ivBack, civChatUserProfile, ivSend;
    EditText etTypeMsg;

    RecyclerView rvMessageList;
    ChatAdapter adapter;

    LinearLayoutManager manager;

    /**
     * True until the first message is sent; tells the chatList handler whether to build the
     * adapter or only append.
     */
    Boolean isFromFirst = true;
    /**
     * Role flags set once in initView; at most one is true, and all stay false for a logged-in
     * worker, which every later branch treats as the worker side.
     */
    Boolean isUserLogin = false, userGuest = false, workerGuest = false;

    TextView tvHeaderTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initView();
        onClickListener();
        // Registered here and unregistered in onDestroy, so onGetMsg only receives bus events
        // while the activity exists.
        MyApplication.getInstance().getBus().register(this);
    }

    private void onClickListener() {
        ivBack.setOnClickListener(this);
        ivSend.setOnClickListener(this);
    }

    private void initView() {
        // Checks the preferences in priority order, so "islogin" wins over either guest flag.
        if (AppGlobal.getStringPreference(ChatActivity.this, "islogin").equalsIgnoreCase("true")) {
            isUserLogin = true;
        } else if (AppGlobal.getStringPreference(ChatActivity.this, "PREF_IS_GUEST_USER").equalsIgnoreCase("true")) {
            userGuest = true;
        } else if (AppGlobal.getStringPreference(ChatActivity.this, "PREF_IS_GUEST_WORKER").equalsIgnoreCase("true")) {
            workerGuest = true;
        }

        ivBack = findViewById(R.id.ivBack);
        ivSend = findViewById(R.id.ivSend);
        civChatUserProfile = findViewById(R.id.civChatUserProfile);
        etTypeMsg = findViewById(R.id.etTypeMsg);

        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);

        rvMessageList = findViewById(R.id.rvMessageList);
        manager = new LinearLayoutManager(this);
        rvMessageList.setLayoutManager(manager);

        // The USER_MESSAGE extra takes priority over the role; the header then shows
        // AppGlobal.msgSenderName and no profile image is loaded.
        if (getIntent().hasExtra("USER_MESSAGE")) {
            tvHeaderTitle.setText(AppGlobal.msgSenderName);
        } else if (isUserLogin) {
            tvHeaderTitle.setText(AppGlobal.OrderHistoryModel.getWorkername());
            GlideApp
                    .with(this)
                    .load(AppGlobal.OrderHistoryModel.getWorkerimage())
                    .placeholder(R.drawable.img_register)
                    .into(civChatUserProfile);

        } else if (userGuest) {
            tvHeaderTitle.setText(AppGlobal.OrderHistoryModel.getWorkername());
            GlideApp
                    .with(this)
                    .load(AppGlobal.OrderHistoryModel.getWorkerimage())
                    .placeholder(R.drawable.img_register)
                    .into(civChatUserProfile);

        } else {
            // Worker side: shows the customer's name and the first entry of the images list from
            // WorkerHistory.
            tvHeaderTitle.setText(AppGlobal.WorkerHistory.getUsername());
            GlideApp
                    .with(this)
                    .load(AppGlobal.WorkerHistory.getImages().get(0))
                    .placeholder(R.drawable.img_register)
                    .into(civChatUserProfile);
        }
        // Must run after rvMessageList is found, because the chatList response sets the adapter on
        // it.
        getAllChat();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivSend:
                if (!etTypeMsg.getText().toString().trim().isEmpty()) {
                    String msg = etTypeMsg.getText().toString().trim();
                    // A logged-in or guest customer sends as "user"; everyone else sends as
                    // "worker". This type also selects the id branch in sendMsg.
                    if (isUserLogin || userGuest) {
                        sendMsg(msg, "user");
                    } else {
                        sendMsg(msg, "worker");
                    }
                }
                break;
        }
    }

    //WS
    private void getAllChat() {
        if (AppGlobal.isNetwork(ChatActivity.this)) {
            String userId;
            String workerId;
            String orderId;

            if (getIntent().hasExtra("USER_MESSAGE")) {
                // Opened from a message: the receiver of that message is published as the current
                // chat receiver.
                AppGlobal.chatReceiverId = AppGlobal.ChatModel.getReceiverId();
                orderId = AppGlobal.ChatModel.getOrderId();
                // Puts the ids in the right slots whichever side sent the message; for example,
                // sender type "user" with sender "12" and receiver "40" gives userId "12" and
                // workerId "40".
                if (AppGlobal.ChatModel.getSenderType().equals("user")) {
                    userId = AppGlobal.ChatModel.getSenderID();
                    workerId = AppGlobal.ChatModel.getReceiverId();
                } else {
                    userId = AppGlobal.ChatModel.getReceiverId();
                    workerId = AppGlobal.ChatModel.getSenderID();
                }

            } else if (isUserLogin) {
                // Customer side: the worker is the receiver, and the ids come from the selected
                // order.
                AppGlobal.chatReceiverId = AppGlobal.OrderHistoryModel.getWorkerid();
                userId = AppGlobal.OrderHistoryModel.getUserid();
                workerId = AppGlobal.OrderHistoryModel.getWorkerid();
                orderId = AppGlobal.OrderHistoryModel.getOrderid();
            } else if (userGuest) {
                AppGlobal.chatReceiverId = AppGlobal.OrderHistoryModel.getWorkerid();
                userId = AppGlobal.OrderHistoryModel.getUserid();
                workerId = AppGlobal.OrderHistoryModel.getWorkerid();
                orderId = AppGlobal.OrderHistoryModel.getOrderid();
            } else {
                // Worker side: the customer is the receiver.
                AppGlobal.chatReceiverId = AppGlobal.WorkerHistory.getUserid();
                userId = AppGlobal.WorkerHistory.getUserid();
                workerId = AppGlobal.WorkerHistory.getWorkerid();
                orderId = AppGlobal.WorkerHistory.getOrderid();
            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "chatList"));
            params.add(new BasicNameValuePair(WsConstant.userid, userId));
            params.add(new BasicNameValuePair(WsConstant.workerid, workerId));
            params.add(new BasicNameValuePair(WsConstant.orderid, orderId));
            // The method tag "chatList" comes back in onDelieverResponse and selects the handler
            // there.
            new AsyncApiCall(ChatActivity.this, "chatList", params, true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(ChatActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    //send message
    private void sendMsg(String msg, String senderType) {
        if (AppGlobal.isNetwork(ChatActivity.this)) {
            List<NameValuePair> params = new ArrayList<>();

            String senderId = "0";
            String receiverId;
            String orderId;

            // When replying to a received message, sender and receiver are swapped, so the reply
            // goes back from the original receiver to the original sender.
            if (getIntent().hasExtra("USER_MESSAGE")) {
                senderId = AppGlobal.ChatModel.getReceiverId();
                receiverId = AppGlobal.ChatModel.getSenderID();
                orderId = AppGlobal.ChatModel.getOrderId();
            } else if (senderType.equals("user") && isUserLogin) {
                senderId = AppGlobal.OrderHistoryModel.getUserid();
                receiverId = AppGlobal.OrderHistoryModel.getWorkerid();
                orderId = AppGlobal.OrderHistoryModel.getOrderid();
            } else if (userGuest) {
                receiverId = AppGlobal.OrderHistoryModel.getWorkerid();
                orderId = AppGlobal.OrderHistoryModel.getOrderid();
            } else if (workerGuest) {
                receiverId = AppGlobal.WorkerHistory.getUserid();
                orderId = AppGlobal.WorkerHistory.getOrderid();
            } else {
                senderId = AppGlobal.WorkerHistory.getWorkerid();
                receiverId = AppGlobal.WorkerHistory.getUserid();
                orderId = AppGlobal.WorkerHistory.getOrderid();
            }

            params.add(new BasicNameValuePair(WsConstant.method, "sendChatMessage"));
            params.add(new BasicNameValuePair(WsConstant.sender_id, senderId));
            params.add(new BasicNameValuePair(WsConstant.receiver_id, receiverId));
            params.add(new BasicNameValuePair(WsConstant.sender_type, senderType));
            params.add(new BasicNameValuePair(WsConstant.message, msg));
            params.add(new BasicNameValuePair(WsConstant.orderid, orderId));
            new AsyncApiCall(ChatActivity.this, "sendChatMessage", params, true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(ChatActivity.this, getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String Method, String Response, Exception error) {
        // Failed calls are ignored here; only responses without an error are handled.
        if (error == null) {

            if (Method.equalsIgnoreCase("chatList")) {
                try {
                    Log.e("get allChat response ", Response);
                    ObjectMapper mapper = new ObjectMapper();
                    ChatResponse chatResponse = mapper.readValue(Response, ChatResponse.class);
                    if (chatResponse != null) {
                        // First load: the adapter takes the whole list. After a send, the full
                        // list is fetched again but only its last element is appended, which is
                        // taken to be the message just sent.
                        if (isFromFirst) {
                            adapter = new ChatAdapter(ChatActivity.this, chatResponse.getData());
                            rvMessageList.setAdapter(adapter);
                            scrollToBottom();
                        } else {
                            // If the returned list is empty, get(-1) throws and the catch below
                            // swallows it, so nothing is appended.
                            adapter.addItem(chatResponse.getData().get(chatResponse.getData().size() - 1));
                            scrollToBottom();
                        }
                    }

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (Method.equalsIgnoreCase("sendChatMessage")) {
                try {
                    Log.e("get sendMsg response ", Response);
                    etTypeMsg.setText("");
                    // From now on every chatList response only appends, since isFromFirst is never
                    // set back to true.
                    isFromFirst = false;
                    getAllChat();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    // Appends a message delivered through the event bus
    @Subscribe
    public void onGetMsg(String displayMsg) {
        Log.e("thread", Thread.currentThread().getName());
        // Reacts only to the "message_received" string; the message itself is read from
        // AppGlobal.ChatModel.
        if ("message_received".equals(displayMsg)) {
            // The bus may deliver on a background thread, so adapter and RecyclerView changes are
            // moved to the UI thread.
            runOnUiThread(() -> {
                Log.e("thread", Thread.currentThread().getName());
                // Until the first chatList response has built the adapter, pushed messages are
                // dropped.
                if (adapter == null) {
                    return;
                }
                adapter.addItem(AppGlobal.ChatModel);
                rvMessageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getBus().unregister(this);
        // Resets the shared chat state so other screens no longer see this chat as open.
        AppGlobal.chatReceiverId = "";
        AppGlobal.order_id = "-1";
        AppGlobal.ChatModel = new ChatModel();
    }

    private void scrollToBottom() {
        rvMessageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-publishes the receiver id when coming back to the screen.
        if (AppGlobal.ChatModel != null && getIntent().hasExtra("USER_MESSAGE")) {
            AppGlobal.chatReceiverId = AppGlobal.ChatModel.getReceiverId();
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (getIntent().hasExtra("USER_MESSAGE")) {
            // Removes the extra so a reused intent no longer counts as opened from a message.
            getIntent().removeExtra("USER_MESSAGE");
        }
        super.onBackPressed();
    }

    private void hideKeyboard() {
        View view = ChatActivity.this.getCurrentFocus();
        // Falls back to a new View when nothing has focus, so a view is always passed to the input
        // manager.
        if (view == null) {
            view = new View(ChatActivity.this);
        }
        InputMethodManager imm = (InputMethodManager) ChatActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the activity, so returning to the chat builds it again and reloads the
        // full history in onCreate.
        finish();
    }
}
