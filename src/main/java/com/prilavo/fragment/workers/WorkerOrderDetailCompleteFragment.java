/*
 * Shows the details of one finished worker order, read from the shared static
 * AppGlobal.WorkerHistory record, which must be set before this fragment builds its view.
 * onCreateView inflates the layout and calls initView to bind the views and fill in the customer,
 * media, rate and payment fields. It then fills the cost labels, converting local amounts to USD
 * with a stored currency rate. Click handlers open the invoice, chat, route map and video player,
 * send text out for translation and shown in an alert, and share a screenshot of the whole scroll
 * content. The video thumbnail is fetched on a background thread and posted back to the UI thread.
 */
package com.prilavo.fragment.workers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavo.R;
import com.prilavo.activity.ChatActivity;
import com.prilavo.activity.PdfCreateActivity;
import com.prilavo.activity.VideoPlayer;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.ImagesRecyclerView;
import com.prilavo.constant.AppConstant;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.GlideApp;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.CustomScrollview;
import com.prilavo.fragment.PathFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Keeps no order data of its own: every field shown comes from AppGlobal.WorkerHistory or from
 * stored preferences, so opening another order means replacing that static record first.
 */
public class WorkerOrderDetailCompleteFragment extends Fragment {
    TextView totalcostd, totalcostir, extracostinr, workerpayment, weservepayment,
            orderdate, paymentmethod, firsthour, secondhour,
            inspectionrate, username, descr, extracostinfo, resumejob, sendemail;
    LinearLayout hourlylinear, lumpsumlinear, accepted, timer;
    RadioButton lumpsum;
    ImageView ivChat, vimg, ivTranlate, ivTranlate2;
    RatingBar rating;
    EditText time, cost, lumpcost, extra;
    String flag = "lumsum";
    CircleImageView userimage;
    float totalcost;
    RecyclerView imgs;
    FrameLayout videoframe;
    ImageView path;
    Marker user, worker;
    /**
     * Currency code from the "currency" preference; it is appended to every amount shown in local
     * currency, while converted amounts are labelled USD instead.
     */
    private String currencycode;
    /**
     * Root of the inflated layout; initView and takeScreenShot both look up views through it, so
     * it must be assigned before either runs.
     */
    View view;
    LinearLayout extradetaillinear;
    Locale loc;
    FrameLayout layout;
    CustomScrollview scrollview;
    TextView lblworkinghours;
    LinearLayout workinghours;


    /**
     * Binds and fills the whole screen in one pass. initView runs first because every later step
     * writes into the views it looks up. It also shows the calculator and invoice views owned by
     * WorkerMainHomeActivity, which live outside this fragment's layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.worker_order_detail_complete_fragment, container, false);
        currencycode = AppGlobal.getStringPreference(getActivity(), "currency");
        extradetaillinear = view.findViewById(R.id.extralinear);
        initView();
        WorkerMainHomeActivity.calc.setVisibility(View.VISIBLE);
        WorkerMainHomeActivity.invoice.setVisibility(View.VISIBLE);

        // The invoice screen gets only the order id; it opens only when the record has an invoice
        // URL, otherwise a "no data" toast appears.
        WorkerMainHomeActivity.invoice.setOnClickListener(v -> {
            if (AppGlobal.WorkerHistory.getInvoice_url() != null) {
                Intent intent = new Intent(requireActivity(), PdfCreateActivity.class);
                intent.putExtra("orderId", AppGlobal.WorkerHistory.getOrderid());
                startActivity(intent);
            } else
                Toast.makeText(getActivity(), requireActivity().getString(R.string.nodata), Toast.LENGTH_SHORT).show();

        });
        if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("complete"))
            ivChat.setVisibility(View.VISIBLE);

        ivChat.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            requireActivity().startActivity(intent);
        });

        if (AppGlobal.WorkerHistory.getDescription() != null) {
            descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getDescription()));
        }
        // Dumps the whole order record as JSON to the error log each time the view is created.
        Log.e("WorkerOrderDetailComple", "onCreateView" + new Gson().toJson(AppGlobal.WorkerHistory));
        try {
            // Any exception here, such as a missing context or an unreadable total, is swallowed
            // and the label keeps its layout text.
            totalcostir.setText(getContext().getResources().getString(R.string.totalcost1) + " " + AppGlobal.getRound(AppGlobal.WorkerHistory.getTotal_cost()) + " " + currencycode);
        } catch (Exception ignored) {
        }

        try {
            // The extra-cost block is shown only when getExtracost parses to a number above zero;
            // a null or non-numeric value throws and the catch hides the block. The amount shown
            // later comes from getEcost, a separate field.
            String costinfo = StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getEcostinfo());
            extracostinfo.setText(getContext().getResources().getString(R.string.extcostinfo) + " : " + costinfo);
            double extracost = Double.parseDouble(AppGlobal.WorkerHistory.getExtracost());

            if (extracost > 0.0) {
                extradetaillinear.setVisibility(View.VISIBLE);
            } else {
                extradetaillinear.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            extradetaillinear.setVisibility(View.GONE);
        }
        // The email/share action appears only for orders whose status is complete or
        // pending_payment, ignoring case.
        if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("complete") || AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("pending_payment")) {
            sendemail.setVisibility(View.VISIBLE);
        } else {
            sendemail.setVisibility(View.GONE);
        }

        // This runs after the earlier status check, so for a complete or cancelled order the chat
        // icon ends up hidden.
        if (AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("complete") || AppGlobal.WorkerHistory.getStatus().equalsIgnoreCase("cancel"))
            ivChat.setVisibility(View.GONE);

        sendemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenShot();
            }
        });
        // The stored rate is read as local units per USD and inverted. For example, a rate of "4"
        // gives 0.25, so a total cost of "100" shows as 25 USD. An empty rate leaves the factor at
        // 0, so every USD figure shows 0. If the rate is null after the preference fallback, the
        // length call throws, the catch logs it, and none of the USD labels below are set.
        try {
            String dbRate = AppGlobal.WorkerHistory.getCurrencyRate();
            Log.v("TagDB", "DB rate=>" + dbRate);

            if (dbRate == null) {
                dbRate = AppGlobal.getStringPreference(getActivity(), "usd_rate");
            }
            double rate = 0;
            if (dbRate.length() != 0) {
                rate = 1 / Double.parseDouble(dbRate);
            }
            Log.v("TagCu", "currency=>" + rate);

            double totalcost = Float.parseFloat(AppGlobal.WorkerHistory.getTotal_cost()) * rate;
            totalcostd.setText(getContext().getResources().getString(R.string.totalcost1) + ": " + AppGlobal.getRound(totalcost) + " USD");

            double workercost = Float.parseFloat(AppGlobal.WorkerHistory.getWorkercost()) * rate;
            // replace("-", "") removes the minus sign, so a negative worker cost is shown as a
            // positive amount.
            workerpayment.setText(getString(R.string.cost) + " " + AppGlobal.getRound(workercost).replace("-", "") + " USD");

            double admincost = Float.parseFloat(AppGlobal.WorkerHistory.getAdmincost()) * rate;
            weservepayment.setText(getString(R.string.cost) + " " + AppGlobal.getRound(admincost) + " USD");

            // The extra-cost label is filled only when the extra-cost string is non-empty;
            // otherwise it keeps its layout text.
            if (AppGlobal.WorkerHistory.getEcost().length() != 0) {
                double extracost = Float.parseFloat(AppGlobal.WorkerHistory.getEcost()) * rate;
                extracostinr.setText(getContext().getResources().getString(R.string.extra_cost) + " : " + AppGlobal.getRound(extracost) + " USD");
            }
        } catch (Exception e2) {
            Log.v("TagCu", "error=>", e2);
        }

        ivTranlate.setOnClickListener(v -> changeLanguageOfDesc());

        // Translates the extra-cost note after undoing its Java-style escapes, the same text shown
        // in the extra-cost label.
        ivTranlate2.setOnClickListener(v -> changeLanguageOfDesc2(StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getEcostinfo())));

        return view;
    }

    /**
     * Sends the given text for translation into the language saved under "localelang" and shows
     * the result in an alert dialog. The reply handler reads data.translations[0].translatedText
     * and uses only the first translation. Every path it handles closes the progress dialog.
     */
    private void changeLanguageOfDesc2(String s) {
        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        ChangeLanguage.post(s, AppGlobal.getStringPreference(requireActivity(), "localelang"),
                new ChangeLanguage.Reply(requireContext()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            jsonObj = jsonObj.getJSONObject("data");
                            JSONArray jsonArray = jsonObj.getJSONArray("translations");
                            jsonObj = jsonArray.getJSONObject(0);
                            String data = jsonObj.getString("translatedText");

                            AppGlobal.showAlertDialogButtonClicked(data, requireContext());
                            AppGlobal.hideProgressDialog(requireContext());
                        } catch (JSONException e) {
                            // if received string is not an array
                            // or has invalid data, JSON exception
                            // is raised
                            e.printStackTrace();
                            AppGlobal.hideProgressDialog(requireContext());
                        }
                    }

                }
        );
    }

    /**
     * Translates the order description. When the description is null or empty, the hint text of
     * the description field is sent instead, so the request never carries an empty string.
     */
    private void changeLanguageOfDesc() {
        String key;
        if (AppGlobal.WorkerHistory.getDescription() == null || AppGlobal.WorkerHistory.getDescription().equals("")) {
            key = descr.getHint().toString();
        } else {
            key = AppGlobal.WorkerHistory.getDescription();
        }

        AppGlobal.showProgressDialog(requireContext(), requireActivity().getString(R.string.pleasewait));
        // The target language is the saved "localelang" preference. The progress dialog is closed
        // on success, on a JSON error and on a failed request.
        ChangeLanguage.post(key, AppGlobal.getStringPreference(requireActivity(), "localelang"),
                new ChangeLanguage.Reply(requireContext()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            jsonObj = jsonObj.getJSONObject("data");
                            JSONArray jsonArray = jsonObj.getJSONArray("translations");
                            jsonObj = jsonArray.getJSONObject(0);
                            String data = jsonObj.getString("translatedText");
                            AppGlobal.showAlertDialogButtonClicked(data, requireContext());
                            AppGlobal.hideProgressDialog(requireContext());
                        } catch (JSONException e) {
                            // if received string is not an array
                            // or has invalid data, JSON exception
                            // is raised
                            e.printStackTrace();
                            AppGlobal.hideProgressDialog(requireContext());
                        }

                    }

                }
        );
    }


    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" timestamp stored in UTC into the same pattern in the
     * device's default time zone. For example, 10:00:00 UTC shows as 12:00:00 on a device two
     * hours ahead of UTC. If parsing fails, for example because the input is null or in another
     * pattern, the placeholder string is returned unchanged.
     */
    public String getDate(String date) {
        String dateStr = "0000-00-000 00:00:00";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date myDate = sdf.parse(date);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf1.setTimeZone(TimeZone.getDefault());
            dateStr = sdf1.format(myDate);
        } catch (Exception e) {
        }
        return dateStr;
    }

    /**
     * Renders the full scroll content, not just the visible part, by sizing the bitmap to the
     * scroll view's first child. It saves the image as a JPEG under the app's external files
     * folder and offers it through a share chooser with the order id as subject. Any failure,
     * including getExternalFilesDir returning null when storage is unavailable, is swallowed and
     * nothing is shared.
     */
    private void takeScreenShot() {
        Bitmap bitmap = getBitmapFromView(view.findViewById(R.id.orderdetailscrollview), scrollview.getChildAt(0).getHeight(), scrollview.getChildAt(0).getWidth());
        try {
            String dirpath = requireContext().getExternalFilesDir(null).toString();

            File imagesFolder = new File(dirpath + "/saved_images");
            // mkdirs returns false when the folder already exists; the result is not checked, so
            // an existing folder is simply reused.
            imagesFolder.mkdirs();

            File file = new File(imagesFolder, "scrrenshot.jpg");
            // The file name is fixed, so each screenshot replaces the previous one and only the
            // latest stays on disk.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 90 on the 0–100 JPEG scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/image");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Order id " + AppGlobal.WorkerHistory.getOrderid());
                Log.e("tag", "file path:" + file.getAbsolutePath());
                // The content URI uses the authority "<package name>.fileprovider", which must
                // match a FileProvider declared in the manifest, or getUriForFile throws and the
                // outer catch drops the share. The read-permission flag lets the receiving app
                // open that URI.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. The background is painted
     * first, or plain white when there is none, so areas the view leaves unpainted do not come out
     * transparent, which JPEG cannot store. Width and height must be positive or createBitmap
     * throws.
     */
    public Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Looks up every view and fills the parts of the screen that do not depend on the currency
     * conversion. It must run after the view field is inflated. Apart from the Glide load, rating
     * and working-hours parsing, most reads of AppGlobal.WorkerHistory here are unguarded, so a
     * missing record or a null field throws out of onCreateView.
     */
    public void initView() {
        workinghours = view.findViewById(R.id.workinghourslayout);
        lblworkinghours = view.findViewById(R.id.txtworkinghour);
        ivChat = view.findViewById(R.id.ivChat);
        userimage = view.findViewById(R.id.userimg);
        totalcostd = view.findViewById(R.id.totalcostinD);
        totalcostir = view.findViewById(R.id.totalcostinR);
        extracostinr = view.findViewById(R.id.extracostinR);
        extracostinfo = view.findViewById(R.id.extcostinfo);
        workerpayment = view.findViewById(R.id.workercostinR);
        weservepayment = view.findViewById(R.id.weservecostinR);
        orderdate = view.findViewById(R.id.date);
        paymentmethod = view.findViewById(R.id.paymentmethod);
        hourlylinear = view.findViewById(R.id.hourlylinear);
        lumpsumlinear = view.findViewById(R.id.lumsumlinear);
        firsthour = view.findViewById(R.id.firstratehour);
        secondhour = view.findViewById(R.id.nexthourrate);
        inspectionrate = view.findViewById(R.id.inspectionrate);
        username = view.findViewById(R.id.jobuser);
        descr = view.findViewById(R.id.description);
        rating = view.findViewById(R.id.rating);
        // Lays the image list out horizontally so the pictures scroll sideways in a single row.
        LinearLayoutManager horizontalLayoutManager1 = new LinearLayoutManager(getActivity());
        horizontalLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgs = view.findViewById(R.id.imgs);
        imgs.setLayoutManager(horizontalLayoutManager1);
        videoframe = view.findViewById(R.id.videoimgs);
        vimg = view.findViewById(R.id.vimg);
        ivTranlate = view.findViewById(R.id.ivTranlate);
        ivTranlate2 = view.findViewById(R.id.ivTranlate2);
        resumejob = view.findViewById(R.id.resume);
        path = view.findViewById(R.id.pathicon);
        scrollview = view.findViewById(R.id.orderdetailscrollview);
        sendemail = view.findViewById(R.id.sendmail);

        // Opens the route screen with the order and worker coordinates passed as strings. It
        // replaces the container and is added to the back stack under "Directions", so Back
        // returns to this screen.
        path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderlat", AppGlobal.WorkerHistory.getOrder_lat());
                bundle.putString("orderlng", AppGlobal.WorkerHistory.getOrder_lng());
                bundle.putString("workerlat", AppGlobal.WorkerHistory.getWorker_lat());
                bundle.putString("workerlng", AppGlobal.WorkerHistory.getWorker_lng());
                Fragment fragment = new PathFragment();
                fragment.setArguments(bundle);
                FragmentManager manager = getFragmentManager();
                manager.beginTransaction().replace(R.id.containers, fragment).addToBackStack("Directions").commit();
            }
        });


        try {
            // The avatar is requested at 90x90 pixels, and the register image is used both while
            // it loads and when loading fails; any exception is ignored and the view keeps its
            // default image.
            GlideApp.with(getContext())
                    .load(AppGlobal.WorkerHistory.getUserimages())
                    .placeholder(R.drawable.img_register)
                    .error(R.drawable.img_register)
                    .override(90, 90)
                    .into(userimage);
        } catch (Exception ignored) {
        }

        if (AppGlobal.WorkerHistory != null) {
            descr.setText(StringEscapeUtils.unescapeJava(AppGlobal.WorkerHistory.getDescription()));
        }

        // A video name that is blank after trimming hides the video frame; otherwise its URL is
        // WsConstant.VIDEO_URL followed by the name.
        if (AppGlobal.WorkerHistory.getVideo().trim().length() != 0) {

            videoframe.setVisibility(View.VISIBLE);
            // Reading a frame from a remote video blocks, so it runs off the main thread. The
            // bitmap is posted to the UI thread only if the fragment is still attached to an
            // activity. Errors are printed and the thumbnail stays empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bm = retriveVideoFrameFromVideo(WsConstant.VIDEO_URL + AppGlobal.WorkerHistory.getVideo());
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    vimg.setImageBitmap(bm);

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }).start();
            videoframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VideoPlayer.class);
                    intent.putExtra("videopath", WsConstant.VIDEO_URL + AppGlobal.WorkerHistory.getVideo());
                    startActivity(intent);
                }
            });
        } else {
            videoframe.setVisibility(View.GONE);
        }

        // A first entry equal to the literal text "[]" is treated as an empty image list.
        if (AppGlobal.WorkerHistory.getImages().size() > 0) {
            if (AppGlobal.WorkerHistory.getImages().get(0).equalsIgnoreCase("[]")) {
                imgs.setVisibility(View.GONE);
            } else {
                imgs.setVisibility(View.VISIBLE);
                ArrayList<String> allImages = AppGlobal.WorkerHistory.getImages();
                // Keeps only entries whose text ends in "g", such as ".jpg" or ".png" names. After
                // a removal, i-- re-checks the element that slid into the same index. For example,
                // with ["a.jpg","b.mp4","c.mp4","d.png"], b is removed at index 1, then c (now at
                // index 1) is removed, and d is kept.
                for (int i = 0; i < allImages.size(); i++) {
                    if (!AppGlobal.WorkerHistory.getImages().get(i).endsWith("g")) {
                        allImages.remove(i);
                        i--;
                    }
                }

                ImagesRecyclerView adapter = new ImagesRecyclerView(getContext(), allImages);
                imgs.setAdapter(adapter);
                // The filtered names are also copied into the shared static array
                // AppConstant.images, which is replaced on every call.
                AppConstant.images = new String[allImages.size()];
                for (int i = 0; i < allImages.size(); i++) {
                    AppConstant.images[i] = allImages.get(i);
                }
            }
        } else
            imgs.setVisibility(View.GONE);

        username.setText(AppGlobal.WorkerHistory.getUsername());
        try {
            // A rating that is missing or not a number is ignored, leaving the bar at its layout
            // default.
            rating.setRating(Float.parseFloat(AppGlobal.WorkerHistory.getUserRating()));
        } catch (Exception ignored) {
        }
        // Date and time are joined with a space to match the "yyyy-MM-dd HH:mm:ss" pattern that
        // getDate parses.
        String order_Dandt = AppGlobal.WorkerHistory.getOrderdate() + " " + AppGlobal.WorkerHistory.getOrdertime();
        String date = getDate(order_Dandt);
        orderdate.setText(date);


        // An empty cost type on the order falls back to the worker's own pay type and rates from
        // preferences. Otherwise the order's stored rates are used. In both branches, "hourly"
        // shows the first-hour and next-hour rates plus the working hours, and any other type
        // shows only the inspection rate.
        if (AppGlobal.WorkerHistory.getCost_type().equalsIgnoreCase("")) {
            if (AppGlobal.getStringPreference(getActivity(), "worker_paytype").equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.getStringPreference(getActivity(), "worker_first_rate") + " " + currencycode);
                secondhour.setText(AppGlobal.getStringPreference(getActivity(), "worker_second_rate") + " " + currencycode);

                workinghours.setVisibility(View.VISIBLE);
                try {
                    // The working hours are stored as dot-separated parts and shown with colons,
                    // so "2.30.15" becomes "2:30:15". With fewer than three parts, nextToken
                    // throws NoSuchElementException, the catch ignores it, and the label keeps its
                    // earlier text.
                    StringTokenizer token = new StringTokenizer(AppGlobal.WorkerHistory.getWorkinghours(), ".");
                    lblworkinghours.setText(token.nextToken() + ":" + token.nextToken() + ":" + token.nextToken());
                } catch (Exception e) {
                }
            } else {
                workinghours.setVisibility(View.GONE);
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.getStringPreference(getActivity(), "worker_ins_rate") + " " + currencycode);
            }
        } else {
            if (AppGlobal.WorkerHistory.getCost_type().equalsIgnoreCase("hourly")) {
                hourlylinear.setVisibility(View.VISIBLE);
                lumpsumlinear.setVisibility(View.GONE);
                firsthour.setText(AppGlobal.WorkerHistory.getFhourrate() + " " + currencycode);
                secondhour.setText(AppGlobal.WorkerHistory.getShourrate() + " " + currencycode);

                workinghours.setVisibility(View.VISIBLE);
                try {
                    StringTokenizer token = new StringTokenizer(AppGlobal.WorkerHistory.getWorkinghours(), ".");
                    lblworkinghours.setText(token.nextToken() + ":" + token.nextToken() + ":" + token.nextToken());
                } catch (Exception e) {
                }
            } else {
                workinghours.setVisibility(View.GONE);
                hourlylinear.setVisibility(View.GONE);
                lumpsumlinear.setVisibility(View.VISIBLE);
                inspectionrate.setText(AppGlobal.WorkerHistory.getInsrate() + " " + currencycode);
            }
        }


        // "Credit card", "credit_card" and "payfort" all display the same credit-card label. Any
        // type not listed here is shown as the raw stored text.
        if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("Credit card")) {
            paymentmethod.setText(R.string.credit_card);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("credit_card")) {
            paymentmethod.setText(R.string.credit_card);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("visa")) {
            paymentmethod.setText(R.string.visa);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("paypal")) {
            paymentmethod.setText(R.string.paypal);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("payfort")) {
            paymentmethod.setText(R.string.credit_card);
        } else if (AppGlobal.WorkerHistory.getPaymenttype().equalsIgnoreCase("cash_on_delivery")) {
            paymentmethod.setText(R.string.cash_on_delivery);
        } else {
            paymentmethod.setText(AppGlobal.WorkerHistory.getPaymenttype());
        }


    }

    /**
     * Returns a thumbnail taken with the FFmpeg-based retriever, or null when no frame can be read
     * or the source is rejected with IllegalArgumentException. Other exceptions propagate to the
     * caller. The retriever is released in every case.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoUrl)
            throws Throwable {
        Bitmap bitmap = null;
        FFmpegMediaMetadataRetriever fFmpegMediaMetadataRetriever = new FFmpegMediaMetadataRetriever();

        try {

            fFmpegMediaMetadataRetriever.setDataSource(videoUrl);
            bitmap = fFmpegMediaMetadataRetriever.getFrameAtTime();
            // once a first frame exists, prefer the one at 2000 µs if it can be read
            if (bitmap != null) {
                Bitmap laterFrame = fFmpegMediaMetadataRetriever.getFrameAtTime(2000L, 2);
                if (laterFrame != null) {
                    bitmap = laterFrame;
                }
            }
            if (bitmap == null) {
                Log.e("Thumbnail", "Failed to extract frame");
            } else {
                Log.i("Thumbnail", "Extracted frame");
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            fFmpegMediaMetadataRetriever.release();
        }
        return bitmap;
    }

    /**
     * Returns a representative frame from a local path or remote URL. The headers overload of
     * setDataSource is used because it accepts network URLs; an empty map sends no extra headers.
     * Any exception is rethrown as a Throwable carrying the original message, and the retriever is
     * released either way.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }
}
