/*
 * Loads the favourite workers list from the web service each time the fragment resumes and shows
 * it in a vertical RecyclerView, or a "no data" label instead. callFavouriteListApi builds the
 * request from stored preferences and AppGlobal coordinates. onDelieverResponse parses the reply
 * with Jackson and swaps in a new adapter.
 */
package com.prilavo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.FavoriteListAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.FavoriteWorkerModel;
import com.prilavo.model.FavouriteResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavoutiteFragment extends Fragment implements WsResponseListener{
	View view;
	RecyclerView favourite;
	TextView nodata;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.favorite_fragment, null);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		favourite = view.findViewById(R.id.recyclefavoritelist);
		favourite.setLayoutManager(layoutManager);
		nodata = view.findViewById(R.id.lblnodata);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again on every resume, without a progress dialog, so coming back to
		// this screen refreshes it.
		callFavouriteListApi(false);
	}
	public void callFavouriteListApi(Boolean showprogress) {
		if (AppGlobal.isNetwork(getContext())) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(WsConstant.method, "favouriteworkerlist"));
			// A logged-in user is identified by "userid"; otherwise the request sends the stored
			// "gcmid" value as "deviceid".
			if (AppGlobal.getStringPreference(getContext(),"islogin").equalsIgnoreCase("true")) {
				params.add(new BasicNameValuePair("userid", AppGlobal.getStringPreference(getContext(), "userid")));
			} else {
				params.add(new BasicNameValuePair("deviceid", AppGlobal.getStringPreference(getContext(), "gcmid")));
			}
			params.add(new BasicNameValuePair("lang", Utils.getLangCode(getActivity())));
			// Latitude and longitude come from AppGlobal's stored values as they are at call time.
			params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
			params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
			// The reply is tagged "orderhistory", and onDelieverResponse filters on that same tag.
			AsyncApiCall call = new AsyncApiCall(getContext(), this, "orderhistory", params, showprogress);
			call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
		} else {
			AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
		}
	}
	@Override
	public void onDelieverResponse(String apiName, String jsonResponseString, Exception e) {
		// Replies that failed or carry another tag are ignored.
		if(e==null&&(apiName.equalsIgnoreCase("orderhistory")))
		{
			try {
				ObjectMapper mapper=new ObjectMapper();
				FavouriteResponse response=mapper.readValue(jsonResponseString, FavouriteResponse.class);
				if(response!=null){
					if(response.getSuccess().equalsIgnoreCase("1")){
						ArrayList<FavoriteWorkerModel> data = response.getData();
						// A non-empty list hides the placeholder, shows the list and builds a new
						// adapter for it. For example, three workers give three rows.
						if (!(data.size() <= 0)) {
							nodata.setVisibility(View.GONE);
							favourite.setVisibility(View.VISIBLE);
							FavoriteListAdapter adapter = new FavoriteListAdapter(getContext(), data);
							favourite.setAdapter(adapter);
						}else {
							// For an empty list only the placeholder is made visible; the list's
							// visibility and adapter are left as they were.
							nodata.setVisibility(View.VISIBLE);
						}
					}
					else {
						nodata.setVisibility(View.VISIBLE);
					}
				}
			}
			catch (Exception e1){}
		}
	}
}
