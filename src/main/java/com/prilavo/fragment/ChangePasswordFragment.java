/*
 * Shows a change-password form, checks its three fields on the device, then sends the old and new
 * passwords to the web service and shows the server's message. Tapping save runs the checks and
 * calls changePassApi. That method sends the request on a thread pool through AsyncApiCall. The
 * result comes back through onDelieverResponse, matched by the "changepassword" tag.
 */
package com.prilavo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own WsResponseListener, so AsyncApiCall hands the server reply back to
 * onDelieverResponse below.
 */
public class ChangePasswordFragment extends Fragment implements WsResponseListener {
    View view;
    EditText pass,repass, oldpass;
    TextView save;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_changepass, null);
        pass = view.findViewById(R.id.newpass);
        repass = view.findViewById(R.id.cpass);
        oldpass = view.findViewById(R.id.oldpass);
        save = view.findViewById(R.id.lblsave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one field shows
                // an error per tap: old password empty, then new password empty, then a
                // confirmation mismatch.
                if (oldpass.getText().toString().length() == 0) {
                    oldpass.setError(getResources().getString(R.string.enter_pass));
                } else if (pass.getText().toString().length() == 0) {
                    pass.setError(getResources().getString(R.string.enter_pass));
                } else if (!pass.getText().toString().equals(repass.getText().toString())) {
                    repass.setError(getResources().getString(R.string.confirmpass));
                }else {
                    // The new password is passed before the old one, matching changePassApi's
                    // (pass, oldpass) parameter order.
                    changePassApi(true,pass.getText().toString(), oldpass.getText().toString());
                }
            }
        });
        return view;
    }
    /**
     * Builds the form parameters and starts the request only when a network is available;
     * otherwise it shows a toast and nothing is sent.
     */
    public void changePassApi(Boolean showprogress, String pass,String oldpass) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(WsConstant.method, "changepassword"));
            // The user id is read from the "userid" preference, so the user must have logged in
            // before this call.
            params.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));
            params.add(new BasicNameValuePair(WsConstant.newpass, pass));
            params.add(new BasicNameValuePair(WsConstant.oldpassword, oldpass));
            // The fourth argument, "changepassword", is the api name that onDelieverResponse
            // checks to recognise this reply.
            AsyncApiCall call = new AsyncApiCall(getContext(), this, "changepassword", params, showprogress);
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }
    @Override
    public void onDelieverResponse(String apiName, String jsonResponseString, Exception e) {
        // When the request failed (e is not null), nothing is shown to the user.
        if(e==null)
        {
            if(apiName.equalsIgnoreCase("changepassword")){
                try{
                    ObjectMapper mapper=new ObjectMapper();
                    ChangePassResponse response=mapper.readValue(jsonResponseString, ChangePassResponse.class);
                    if(response!=null){
                        // Success ("1") and failure both toast the server's message, so the user
                        // sees the text either way.
                        if(response.getSuccess().equalsIgnoreCase("1")){
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception e1){}
            }
        }
    }
}
