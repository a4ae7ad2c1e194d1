package com.prilavo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.adapter.CategorySpinnerAdapter;
import com.prilavo.adapter.Payment_method_recycle_adapter;
import com.prilavo.adapter.PostItemImageAdapter;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Utils;
import com.prilavo.fragment.user.WorkerList_Fragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CategoryModel;
import com.prilavo.model.CategoryResponse;
import com.prilavo.model.PaymentResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Customer home: pick a category, describe the job, attach photos or video and choose how to pay,
 * then list the category's workers (WorkerList_Fragment sends the order).
 */
public class Home_Main_Fragment extends Fragment implements WsResponseListener {
    private static final int PICK_MEDIA = 1;
    /** Attachments of the next order; .mp4/3gp files go as its video. */
    public static ArrayList<File> fileimglist = new ArrayList<>();

    private Spinner category;
    private EditText descr;
    private RecyclerView files, payments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        category = view.findViewById(R.id.homecategory);
        descr = view.findViewById(R.id.homedescr);
        files = view.findViewById(R.id.homefiles);
        files.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        files.setAdapter(new PostItemImageAdapter(getActivity(), fileimglist));
        payments = view.findViewById(R.id.homepayments);
        payments.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // No payment method is highlighted in a new list, so none counts as chosen.
        AppGlobal.paymentmethoduser = "";
        AppGlobal.setStringPreference(getActivity(), "", "paymentMethod");

        view.findViewById(R.id.homeattach).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"}), PICK_MEDIA));
        view.findViewById(R.id.homefind).setOnClickListener(v -> findWorkers());
        if (AppGlobal.isNetwork(getActivity())) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "workercategory"));
            params.add(new BasicNameValuePair("lat", AppGlobal.latitude));
            params.add(new BasicNameValuePair("lng", AppGlobal.longitude));
            params.add(new BasicNameValuePair("lang", Utils.getLangCode(getActivity())));
            new AsyncApiCall(getContext(), this, "workercategory", params, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
            params = new ArrayList<>();
            params.add(new BasicNameValuePair(WsConstant.method, "getpaymentmethod"));
            params.add(new BasicNameValuePair("branchcountryid", ""));
            if (TextUtils.isEmpty(AppGlobal.countryname))
                AppGlobal.countryname = AppGlobal.getStringPreference(getActivity(), "country");
            params.add(new BasicNameValuePair("countryname", AppGlobal.countryname));
            new AsyncApiCall(getContext(), this, "getpaymentmethod", params, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
        return view;
    }

    private void findWorkers() {
        AppGlobal.hideKeyboard(requireActivity());
        if (category.getSelectedItemPosition() < 1) {
            Toast.makeText(getContext(), R.string.select_category, Toast.LENGTH_SHORT).show();
        } else if (descr.getText().toString().trim().isEmpty()) {
            Toast.makeText(getContext(), R.string.enterdesc, Toast.LENGTH_SHORT).show();
        } else if (AppGlobal.getStringPreference(getActivity(), "paymentMethod").isEmpty()) {
            Toast.makeText(getContext(), R.string.home_select_payment, Toast.LENGTH_SHORT).show();
        } else {
            CategoryModel model = (CategoryModel) category.getSelectedItem();
            AppGlobal.categoryid = model.getCategoryid();
            AppGlobal.descr = descr.getText().toString().trim();
            getParentFragmentManager().beginTransaction().replace(R.id.container, new WorkerList_Fragment())
                    .addToBackStack(StringEscapeUtils.unescapeJava(model.getCategoryname())).commit();
        }
    }

    /** The picked file is copied to the cache, so the upload can read it by path. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_MEDIA || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        boolean video = String.valueOf(requireContext().getContentResolver().getType(uri)).startsWith("video");
        File file = new File(requireContext().getCacheDir(), System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (video)
            AppGlobal.videofile = file.getPath();
        fileimglist.add(file);
        files.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDelieverResponse(String tag, String response, Exception error) {
        if (error != null)
            return;
        try {
            if (tag.equalsIgnoreCase("workercategory")) {
                CategoryResponse res = new ObjectMapper().readValue(response, CategoryResponse.class);
                if (res.getSuccess().equalsIgnoreCase("1")) {
                    CategoryModel hint = new CategoryModel();
                    hint.setCategoryname(getString(R.string.Choose_Category));
                    res.getData().add(0, hint);
                    category.setAdapter(new CategorySpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, res.getData()));
                } else {
                    Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (tag.equalsIgnoreCase("getpaymentmethod")) {
                PaymentResponse res = new ObjectMapper().readValue(response, PaymentResponse.class);
                if (res.getSuccess().equalsIgnoreCase("1")) {
                    // Codes such as "cash_on_delivery" become the names the adapter maps back.
                    ArrayList<String> names = new ArrayList<>();
                    for (String code : res.getData().get(0).getPayment_option().split(","))
                        if (!code.equalsIgnoreCase("apple_pay"))
                            names.add(code.replace('_', ' '));
                    payments.setAdapter(new Payment_method_recycle_adapter(getActivity(), names));
                } else {
                    Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
