package com.prilavo.fragment.workers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilavo.R;
import com.prilavo.constant.AppGlobal;

/**
 * The worker's bank details as saved at login or verification.
 */
public class WorkerBankInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worker_bank_info, container, false);
        ((TextView) view.findViewById(R.id.bankname)).setText(AppGlobal.getStringPreference(getContext(), "worker_bankname"));
        ((TextView) view.findViewById(R.id.accountnumber)).setText(AppGlobal.getStringPreference(getContext(), "account_number"));
        ((TextView) view.findViewById(R.id.swiftcode)).setText(AppGlobal.getStringPreference(getContext(), "swift_code"));
        return view;
    }
}
