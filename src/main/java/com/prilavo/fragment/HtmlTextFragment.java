/*
 * Shows a content page from the web service as HTML text. The page is picked by the "forWhat"
 * argument, which is sent as the page slug. onCreate reads the argument. onViewCreated finds the
 * HtmlTextView and starts the request. onDelieverResponse renders the returned content or toasts
 * the server message.
 */
package com.prilavo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.PageContentResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class HtmlTextFragment extends Fragment implements WsResponseListener {

    private static final String TAG = "HtmlTextFragment";
    private HtmlTextView tvHtmlText;
    /**
     * Stays empty when no argument is given, and an empty value stops the request in
     * onViewCreated.
     */
    private String forWhat = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument is read in onCreate, which runs before onViewCreated needs it to pick
            // the page.
            forWhat = arguments.getString("forWhat", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hmtl_text, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is looked up before the early return, so tvHtmlText is set even when no page is
        // requested.
        tvHtmlText = view.findViewById(R.id.tvHtmlText);

        // With no slug, the view stays blank and no request is made.
        if (TextUtils.isEmpty(forWhat)) return;

        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "pagesContent"));
            params.add(new BasicNameValuePair("pageslug", forWhat));
            // The true flag asks AsyncApiCall to show progress while the page loads.
            AsyncApiCall call = new AsyncApiCall(getContext(), this, "pagesContent",
                    params, true);
            call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);

        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String apiName, String jsonResponseString, Exception e) {
        // Logs the raw response before any checks, including when e is not null.
        Log.d(TAG, "onDelieverResponse: " + jsonResponseString);
        if (e == null && (apiName.equalsIgnoreCase("pagesContent"))) {

            try {
                ObjectMapper mapper = new ObjectMapper();
                PageContentResponse response = mapper.readValue(jsonResponseString, PageContentResponse.class);
                if (response != null) {
                    if (response.getSuccess().equalsIgnoreCase("1")) {
                        // Shows the HTML from the content field of the response data only when
                        // success is "1".
                        tvHtmlText.setHtml(response.getData().getContent());
                    } else {
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e1) {
                // Parse errors are printed to the log and the text view keeps its current content.
                e1.printStackTrace();
            }
        }
    }
}
