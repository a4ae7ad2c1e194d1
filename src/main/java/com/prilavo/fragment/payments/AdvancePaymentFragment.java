package com.prilavo.fragment.payments;

import androidx.fragment.app.Fragment;

/**
 * Advance payment screen. Nothing opens it; MainHomeActivity only forwards activity results to it.
 */
public class AdvancePaymentFragment extends Fragment {
}
