package com.prilavo.fragment.workers;

/**
 * Detail of one balance-sheet order: the order detail of WorkerJobDetailReviewFragment, for the
 * "orderid" argument.
 */
public class WorkerBalanceSheetDetailsFragment extends WorkerJobDetailReviewFragment {
}
