/*
 * Lets a worker change their password. The save button checks the three fields, then posts the old
 * and new passwords with the stored worker id to the web service, and the server's message is
 * toasted when the reply arrives. onCreateView inflates a fresh layout, initview binds the fields
 * to it, and the click listener drives callchangePassApi. AsyncApiCall later calls
 * onDelieverResponse with the "workercategory" tag given at the request.
 */
package com.prilavo.fragment.workers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.ChangePassResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangepassWorkerFragment extends Fragment implements WsResponseListener {

    View view;
    EditText newpass,conirmpass,oldpass;
    TextView save;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated anew on every call, so typed text is not carried over when the view is
        // recreated; initview must run after this line because it looks the views up in it.
        view=inflater.inflate(R.layout.fragment_worker_changepass, null);
        initview();
        WorkerMainHomeActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure, so one click marks at
                // most one field. For example, old "a", new "b" and confirm "c" pass the first two
                // checks and only the confirm field is marked.
                if (oldpass.getText().toString().length()==0){
                    oldpass.setError(getResources().getString(R.string.enter_oldpass));
                    return;
                }
                if (newpass.getText().toString().length()==0){
                    newpass.setError(getResources().getString(R.string.enter_pass));
                    return;
                }

                // An empty confirm field with a non-empty new password also fails this comparison.
                // The arguments go new then old, matching callchangePassApi's parameter order.
                if (newpass.getText().toString().equals(conirmpass.getText().toString())){
                    callchangePassApi(true, newpass.getText().toString(), oldpass.getText().toString());
                }
                else {
                    conirmpass.setError(getResources().getString(R.string.confirmpass));
                }

            }
        });
        return view;
    }

    public void initview() {
        newpass= (EditText) view.findViewById(R.id.newpass);
        conirmpass= (EditText) view.findViewById(R.id.cpass);
        save=(TextView)view.findViewById(R.id.lblsave);
        oldpass= (EditText) view.findViewById(R.id.oldpass);
    }

    /**
     * Sends method "workerchangepassword" with the new password, the old one under the
     * WsConstant.oldpassword key and the id from the "workerid" preference. The "workercategory"
     * tag is what onDelieverResponse matches, so the two must stay in step.
     */
    public void callchangePassApi(Boolean showProgress,String newpass, String oldpass) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "workerchangepassword"));
            nameValuePairs.add(new BasicNameValuePair("newpassword", newpass));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.oldpassword, oldpass));
            nameValuePairs.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            new AsyncApiCall(getContext(), this, "workercategory", nameValuePairs, showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }

    }

    /**
     * Success and failure both toast the server's message, so the user learns the outcome only
     * from its text. Parse errors or a missing success field are caught and dropped without any
     * message.
     */
    @Override
    public void onDelieverResponse(String method, String response, Exception error) {
        if (error==null){
            if (method.equalsIgnoreCase("workercategory")){
                try {
                    ObjectMapper objectMapper=new ObjectMapper();
                    ChangePassResponse changePassResponse=objectMapper.readValue(response, ChangePassResponse.class);
                    if (changePassResponse!=null){
                        if (changePassResponse.getSuccess().equalsIgnoreCase("1")){

                            Toast.makeText(getContext(),changePassResponse.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                  else { Toast.makeText(getContext(),changePassResponse.getMessage(), Toast.LENGTH_SHORT).show();}
                    }
                }catch (Exception ex){


                }

            }
        }
    }
}
