/*
 * Lets a logged-in worker edit their name, email, mobile, additional info, category and profile
 * photo, with the fields pre-filled from stored preferences. Building the view fills the fields,
 * requests storage permission and fetches categories; the category reply fills the spinner and
 * selects the stored category. Save validates the form, starts the SMS retriever, and on success,
 * failure or cancel sends the edit request; the reply rewrites the stored preferences and the host
 * activity's header, then either opens verification or shows a result dialog and goes back. A
 * photo goes from a permission request to a camera or gallery intent, then to onActivityResult,
 * which decodes it and keeps it as Base64 in path for the next save. The static catid and the host
 * activity's static views are state shared beyond this instance.
 */
package com.prilavo.fragment.workers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.VerificationActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.adapter.CatSpinnerAdapter2;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Iso2Phone;
import com.prilavo.extra.Utils;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.CategoryModel;
import com.prilavo.model.CategoryResponse;
import com.prilavo.model.LoginWorkerResponse;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditProfileWorkerFragment extends Fragment implements WsResponseListener, AdapterView.OnItemSelectedListener,PermissionUtils.OnPermissionResponse {
    /**
     * path holds the Base64 JPEG of the chosen photo, set in onActivityResult and sent as "image";
     * it stays null until a photo is picked in this view. indicative holds the dialing prefix that
     * the mobile field is kept starting with.
     */
    String path, indicative = "", countryName = "";
    View view2;
    EditText email, mobile, name, etAddInfo;
    TextView changepass, signup;
    ImageView profile;
    private static final int CAMERA = 1011;
    private static final int GALLERY = 1012;
    private Bitmap bitmap;
    private ImageView ivTrueFullName, ivTrueMobile, ivTrueEmail, ivTrueAddInfo;
    /**
     * Static, so the value outlives this fragment instance; it is set from the stored
     * "category_id" when categories load, replaced by onItemSelected, and sent as
     * workercategoryid.
     */
    public static String catid = "0";
    Spinner workercat;
    ArrayList<CategoryModel> categoryModels;
    private static WorkerMainHomeActivity activity;
    /**
     * Client and task of the latest SMS retriever start, replaced on each successful save tap.
     */
    private SmsRetrieverClient smsClient;
    private Task<Void> voidSMSTask;
    private PermissionUtils permissionUtils;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    LinearLayout overlaylinear;
    TextView okgotit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_worker_editprofile, null);
        initView(rootView);
        // The host's static payment_img is shown only when the stored "workercertificate" is
        // exactly "no"; any other value hides it.
        if(AppGlobal.getStringPreference(getContext(),"workercertificate").equals("no")){
            WorkerMainHomeActivity.payment_img.setVisibility(View.VISIBLE);
        }
        else{
            WorkerMainHomeActivity.payment_img.setVisibility(View.GONE);
        }
        // Hides the overlay and swaps the bank info fragment into containers, adding the
        // transaction to the back stack so Back returns here.
        WorkerMainHomeActivity.payment_img.setOnClickListener(view -> {
            overlaylinear.setVisibility(View.GONE);
            Fragment fragment = new WorkerBankInfoFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction()
                    .addToBackStack(getResources().getString(R.string.bank_detail));
            fragmentTransaction.replace(R.id.containers, fragment);
            fragmentTransaction.commit();
        });
        // Only dismisses the overlay that initView shows on every view creation.
        okgotit.setOnClickListener(view -> {
            overlaylinear.setVisibility(View.GONE);
        });
        return rootView;
    }

    /**
     * Creates permissionUtils first because the storage request below and later selectImage depend
     * on it. It then binds views, fills the fields from preferences, starts the category request
     * and attaches the click handlers.
     */
    public void initView(View v) {
        permissionUtils=new PermissionUtils(this);
        changepass = (TextView) v.findViewById(R.id.lblchangepass);
        name = (EditText) v.findViewById(R.id.txtworkname);
        email = (EditText) v.findViewById(R.id.workemail);
        mobile = (EditText) v.findViewById(R.id.workmobile);
        etAddInfo = (EditText) v.findViewById(R.id.etAddInfo);
        profile = (ImageView) v.findViewById(R.id.profile_image);
        signup = (TextView) v.findViewById(R.id.lblsave);
        workercat = (Spinner) v.findViewById(R.id.catSp);
        overlaylinear=v.findViewById(R.id.overlay_linear);
        okgotit=v.findViewById(R.id.gotit);
        overlaylinear.setVisibility(View.VISIBLE);
        // onPermissionGranted has cases only for 103 and 104, so granting this request code starts
        // nothing further here.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_EXTERNAL_STORAGE,101);
        ivTrueFullName = (ImageView) v.findViewById(R.id.ivTrueFullName);
        ivTrueMobile = (ImageView) v.findViewById(R.id.ivTrueMobile);
        ivTrueEmail = (ImageView) v.findViewById(R.id.ivTrueEmail);
        ivTrueAddInfo = (ImageView) v.findViewById(R.id.ivTrueAddInfo);

        try {
            // Loads the stored picture URL at 300x300 with img_register as placeholder and error
            // image; any exception leaves the view as inflated.
            Picasso.with(getContext()).load(AppGlobal.getStringPreference(getContext(), "workerpic")).error(R.drawable.img_register).placeholder(R.drawable.img_register).resize(300, 300).into(profile);
        } catch (Exception e) {
        }
        Log.v("Tag","name=>"+AppGlobal.getStringPreference(getContext(), "workername"));
        Log.v("Tag","mobile=>"+AppGlobal.getStringPreference(getContext(), "workmobile"));
        Log.v("Tag","etAddInfo=>"+ StringEscapeUtils.unescapeJava(AppGlobal.getStringPreference(getContext(), "additionalinfo")));
        Log.v("Tag","email=>"+ AppGlobal.getStringPreference(getContext(), "workeremail"));
        // The stored name may hold HTML entities; Html.fromHtml turns them into plain text, for
        // example "&amp;" becomes "&".
        name.setText(Html.fromHtml(AppGlobal.getStringPreference(getContext(), "workername")).toString());
        mobile.setText(AppGlobal.getStringPreference(getContext(), "workmobile"));
        // Java-style escapes in the stored text are turned into real characters, so a stored
        // backslash-n sequence shows as a line break.
        etAddInfo.setText(StringEscapeUtils.unescapeJava(AppGlobal.getStringPreference(getContext(),"additionalinfo")));
        email.setText(AppGlobal.getStringPreference(getContext(), "workeremail"));
        // Passes false as showPro, so the category load is requested without the progress flag.
        callCategoryApi(false);

        try {
            // If Iso2Phone throws, the catch below skips the watcher, so the prefix is not
            // enforced.
            indicative = Iso2Phone.getPhone(getContext());

            // keep the country dialing prefix at the start of the mobile number
            mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // When the text stops starting with the prefix, the whole field is reset
                        // to the prefix and the cursor moved to the end. With a prefix of "+39",
                        // deleting the "3" from "+39123" leaves "+9123", which is replaced by
                        // "+39". The setText re-enters this method, but the new text starts with
                        // the prefix, so it stops there. The stored number was set before the
                        // watcher was attached, so it is not checked.
                        if (indicative != null && indicative.trim().length() > 0 && !editable.toString().startsWith(indicative)) {
                            mobile.setText(indicative);
                            Selection.setSelection(mobile.getText(),
                                    mobile.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        profile.setOnClickListener(view -> {
            selectImage();
        });

        // Checks run in order and the first failure shows its error and stops: empty name, email
        // rejected by AppGlobal.checkEmail, mobile the same length as the prefix, then mobile
        // shorter than 6 characters. With prefix "+39", "+39" fails the third check (length 3
        // equals 3), and "+391234" passes all mobile checks. Only lengths are compared, not
        // digits.
        signup.setOnClickListener(view -> {
            if (indicative == null)
                indicative = "";
            if (name.getText().toString().length() == 0) {
                name.setError(getResources().getString(R.string.entername));
                name.setFocusable(true);
            } else if (!AppGlobal.checkEmail(email.getText().toString())) {
                email.setError(getResources().getString(R.string.enteremail));
                email.setFocusable(true);
            } else if (mobile.getText().toString().length() == indicative.trim().length()) {
                mobile.setError(getResources().getString(R.string.entermobile));
                mobile.setFocusable(true);
            } else if (mobile.getText().toString().length() < 6) {
                mobile.setError(getResources().getString(R.string.invalid_mobile));
                mobile.setFocusable(true);
            } else {
                // All four tick icons appear once validation passes, before the request is sent or
                // answered.
                ivTrueFullName.setVisibility(View.VISIBLE);
                ivTrueMobile.setVisibility(View.VISIBLE);
                ivTrueEmail.setVisibility(View.VISIBLE);
                ivTrueAddInfo.setVisibility(View.VISIBLE);
                initSMSRetriever();

            }
        });
        changepass.setOnClickListener(view -> {
            Fragment fragment = new ChangepassWorkerFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction()
                    .addToBackStack(getResources().getString(R.string.changepass));
            fragmentTransaction.replace(R.id.containers, fragment);
            fragmentTransaction.commit();
        });
    }

    /**
     * Builds a map from each ISO country's display name in the default locale to its two-letter
     * code and looks the name up; an unknown name returns null. On an English device "Italy" maps
     * to "IT". Names that repeat keep the last code put.
     */
    public String getCountryCode(String countryName) {

        String[] isoCountryCodes = Locale.getISOCountries();
        Map<String, String> countryMap = new HashMap<>();
        for (String code : isoCountryCodes) {
            Locale locale = new Locale("", code);
            String name = locale.getDisplayCountry();
            countryMap.put(name, code);
        }
        return countryMap.get(countryName);
    }


    /**
     * Success, failure and cancel all call callSignupApi with the same arguments, so the edit is
     * sent whatever the retriever's outcome. The field texts are read when the listener runs, not
     * when save was tapped.
     */
    private void initSMSRetriever() {
        smsClient = SmsRetriever.getClient(getActivity());
        voidSMSTask = smsClient
                .startSmsRetriever();
        voidSMSTask.addOnSuccessListener(aVoid -> {
            callSignupApi(true, name.getText().toString(), mobile.getText().toString(), etAddInfo.getText().toString());
        });

        voidSMSTask.addOnFailureListener(e -> {
            callSignupApi(true, name.getText().toString(), mobile.getText().toString(), etAddInfo.getText().toString());
            e.printStackTrace();
        });
        voidSMSTask.addOnCanceledListener(() -> {
            callSignupApi(true, name.getText().toString(), mobile.getText().toString(), etAddInfo.getText().toString());
        });
    }

    ////api call for get category name
    public void callCategoryApi(Boolean showPro) {
        // Sends "getcategoreis" with the language code and the stored "latitude" and "longitude"
        // preferences; the logged AppGlobal fields are not sent. The reply comes back in
        // onDelieverResponse under the same tag. Offline, a toast shows and the spinner stays
        // empty.
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            Log.e("TAG", "latitude: "+AppGlobal.latitude);
            Log.e("TAG", "longitude: "+AppGlobal.longitude);
            String latitude = AppGlobal.getStringPreference(getContext(),"latitude");
            String longitude = AppGlobal.getStringPreference(getContext(),"longitude");
            pair.add(new BasicNameValuePair("method", "getcategoreis"));
            pair.add(new BasicNameValuePair("lang", Utils.getLangCode(getActivity())));
            pair.add(new BasicNameValuePair("lat", latitude));
            pair.add(new BasicNameValuePair("lng", longitude));
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // queuing on the serial default executor.
            new AsyncApiCall(getContext(), this, "getcategoreis", pair, showPro).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A gallery pick is resolved to a file path and decoded as a
        // thumbnail sized by the _150sdp dimension. It is shown and encoded, and any exception
        // leaves the previous photo and path in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY) {
                Uri path = data.getData();
                try {
                    Bitmap bitmap = AppGlobal.getThumbnailBitmap(new File(AppGlobal.getRealPathFromURI(getActivity(), path)).getPath(), (int) getActivity().getResources().getDimension(R.dimen._150sdp));
                    profile.setImageBitmap(bitmap);
                    this.path = getEncoded64ImageStringFromBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (requestCode == CAMERA) {
                    // Without an output URI the camera returns only a small bitmap in the "data"
                    // extra. It is saved to MediaStore to get a content URI that
                    // handleSamplingAndRotationBitmap can read through the ContentResolver, EXIF
                    // included. On IOException the bitmap field keeps its previous value.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(FacebookSdk.getApplicationContext(), photo);
                    try {
                        bitmap = handleSamplingAndRotationBitmap(requireContext(), tempUri);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    profile.setImageBitmap(bitmap);
                    path = getEncoded64ImageStringFromBitmap(bitmap);
                }
            }
        } else {
            getActivity();
        }
    }

    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the shared MediaStore images collection with the title "Title"
        // and returns the URI string of the new entry.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the EXIF orientation through a second stream on the URI and rotates the already
     * decoded bitmap to match. A missing tag counts as NORMAL, and only 90, 180 and 270 rotate;
     * every other orientation returns img unchanged.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        // The EXIF data is read from the content stream on every API level.
        ExifInterface ei = new ExifInterface(input);

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);

            default:
                return img;
        }
    }

    /**
     * Builds a new filtered bitmap through a rotation matrix; at 90 or 270 degrees the dimensions
     * swap, so 800x600 becomes 600x800.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the dimensions without allocating pixels,
     * then a full decode uses the computed sample size for a 1024x1024 target, and the result is
     * rotated from EXIF. The stream is opened twice because the first decode consumes it.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag decodeStream returns null and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        if (imageStream != null) {
            imageStream.close();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        // BitmapFactory uses a power of two at or below inSampleSize, so a computed 3 decodes at
        // 1/2 of each side.
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);

        img = rotateImageIfRequired(context, img, selectedImage);
        return img;
    }

    /**
     * Returns 1 when both sides fit. Otherwise it starts at the smaller rounded side ratio and
     * raises it until the pixel count is at most twice the target. A 4000x3000 image against 1024
     * gives ratios round(3.91)=4 and round(2.93)=3, so 3. The count, 12,000,000/9 = 1,333,333, is
     * under the cap of 2,097,152, so 3 stands.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the GPU, which
            // has the in sampleSize set to the smaller dimension.

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // For an 8000x1000 panorama the height ratio gives 1, but 8,000,000 exceeds the cap,
            // so the loop tries 2: 8,000,000/4 = 2,000,000 fits, giving 2.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Compresses to JPEG at quality 70. NO_WRAP keeps the Base64 on one line, so the request value
     * has no line breaks.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        // get the base 64 string
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    /**
     * The clicked label is compared with the string resources to pick the action. Camera requests
     * permission 103 and gallery 104, and the intents are launched only from onPermissionGranted;
     * cancel just dismisses.
     */
    private void selectImage() {
        final CharSequence[] items = {getActivity().getResources().getString(R.string.takepics), getActivity().getResources().getString(R.string.choosegellery), getActivity().getResources().getString(R.string.cancel)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.getpic));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getResources().getString(R.string.takepics))) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_CAMERA,103);
                } else if (items[item].equals(getResources().getString(R.string.choosegellery))) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_READ_EXTERNAL_STORAGE,104);
                } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Sends "workereditprofile" with the stored workerid, the given name, additional info and
     * mobile, the current path and catid. The email field is not among the values sent. The reply
     * returns under the tag "register".
     */
    public void callSignupApi(Boolean showPro, String name, String mobile, String addinfo) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> pair = new ArrayList<NameValuePair>();
            pair.add(new BasicNameValuePair("method", "workereditprofile"));
            pair.add(new BasicNameValuePair("workerid", AppGlobal.getStringPreference(getContext(), "workerid")));
            pair.add(new BasicNameValuePair("name", name));
            pair.add(new BasicNameValuePair("additionalinfo", addinfo));
            pair.add(new BasicNameValuePair("mobile", mobile));
            // mobileflag "1" is added only when the number differs from the stored "workmobile":
            // stored "+391111" with typed "+392222" adds it, and an unchanged number omits it.
            if (!mobile.equals(AppGlobal.getStringPreference(getContext(), "workmobile"))) {
                pair.add(new BasicNameValuePair("mobileflag", "1"));
            }
            // path is null here unless a photo was picked while this view was shown.
            pair.add(new BasicNameValuePair("image", path));
            pair.add(new BasicNameValuePair("workercategoryid", catid));
            new AsyncApiCall(getContext(), this, "register", pair, showPro).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String tagName, String response, Exception error) {
        // Replies with a non-null error are ignored with no message. Tags are matched ignoring
        // case.
        if (error == null) {
            if (tagName.equalsIgnoreCase("register")) {
                try {
                    Log.e("TAG", "Response REQ_SIGNUP received");
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Parse failures land in the catch at the end and are only printed.
                    LoginWorkerResponse loginWorkerResponse = objectMapper.readValue(response, LoginWorkerResponse.class);
                    if (loginWorkerResponse != null) {
                        // On success "1" the returned profile fields overwrite the preferences
                        // that initView reads, so the next edit starts from the server's values.
                        // setStringPreference takes the value before the key. The host's static
                        // name and image views are refreshed too.
                        if (loginWorkerResponse.getSuccess().equalsIgnoreCase("1")) {
                            AppGlobal.setStringPreference(getContext(), loginWorkerResponse.getData().getWorkername(), "workername");
                            AppGlobal.setStringPreference(getContext(), loginWorkerResponse.getData().getWorkermobile(), "workmobile");
                            AppGlobal.setStringPreference(getContext(), loginWorkerResponse.getData().getWorkeraddress(), "workaddr");
                            AppGlobal.setStringPreference(getContext(), loginWorkerResponse.getData().getAdditionalInfo(), "additionalinfo");
                            AppGlobal.setStringPreference(getContext(), loginWorkerResponse.getData().getImages(), "workerpic");
                            AppGlobal.setStringPreference(getContext(), loginWorkerResponse.getData().getWorkercategoryid(), "category_id");
                            WorkerMainHomeActivity.workname.setText(AppGlobal.getStringPreference(getContext(), "workername"));

                            try {
                                Log.e("editprofile","worker =>"+AppGlobal.getStringPreference(getContext(), "workerpic"));
                                Picasso.with(getContext()).load(AppGlobal.getStringPreference(getContext(), "workerpic")).error(R.drawable.img_register).placeholder(R.drawable.img_register).resize(300, 300).into(WorkerMainHomeActivity.imageviewProfile);
                            } catch (Exception e) {
                            }

                            // A non-empty code sends the worker to VerificationActivity with the
                            // code and the current form values, then pops this fragment via the
                            // host's onBackPressed. The mobile passed is the field text, not the
                            // server's.
                            if (loginWorkerResponse.getCode() != null && loginWorkerResponse.getCode().length() != 0) {
                                Intent intent = new Intent(getActivity(), VerificationActivity.class);
                                intent.putExtra("workid", AppGlobal.getStringPreference(getContext(), "workerid"));
                                intent.putExtra("code", loginWorkerResponse.getCode());
                                intent.putExtra("mobile", mobile.getText().toString());
                                intent.putExtra("indicative", indicative);
                                intent.putExtra("workercategoryid", catid);
                                intent.putExtra("name", name.getText().toString());
                                intent.putExtra("additionalinfo", etAddInfo.getText().toString());
                                intent.putExtra("image", path);
                                intent.putExtra("from", true);
                                startActivity(intent);
                                ((WorkerMainHomeActivity) getActivity()).onBackPressed();
                            } else {
                                // Two exact server messages map to localized strings; any other
                                // message leaves the dialog without text. The dialog can't be
                                // cancelled, so only OK closes it, and OK also goes back when the
                                // host is WorkerMainHomeActivity.
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(getContext()).create();
                                String message = loginWorkerResponse.getMessage();
                                if(message.equals("No any change in your profile")){
                                    alertDialog.setMessage(getString(R.string.no_any_change));
                                }else if(message.equals("profile updated successfully")){
                                    alertDialog.setMessage(getString(R.string.profile_updated));
                                }
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                                        (dialog, which) -> {
                                            alertDialog.dismiss();
                                            if (getActivity() instanceof WorkerMainHomeActivity) {
                                                ((WorkerMainHomeActivity) getActivity()).onBackPressed();
                                            }
                                        });
                                alertDialog.show();
                            }
                        } else {
                            // When success is not "1", the server's message is toasted as sent.
                            Toast.makeText(getContext(), loginWorkerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (tagName.equalsIgnoreCase("getcategoreis")) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    CategoryResponse categoryResponse = objectMapper.readValue(response, CategoryResponse.class);
                    Log.e("TAG", "onDelieverResponse: "+categoryResponse.getData() );
                    Log.e("TAG", "onDelieverResponse: "+categoryResponse.getSuccess() );
                    if (categoryResponse != null) {
                        if (categoryResponse.getSuccess().equalsIgnoreCase("1")) {
                            categoryModels = categoryResponse.getData();
                            // The spinner adapter wraps the returned list directly.
                            CatSpinnerAdapter2 catAdapter = new CatSpinnerAdapter2(getActivity(), android.R.layout.simple_spinner_dropdown_item, categoryModels);
                            workercat.setAdapter(catAdapter);
                            // The stored category is selected before the listener is attached.
                            // The listener is attached whether or not a category matches.
                            catid=AppGlobal.getStringPreference(getActivity(),"category_id");
                            // The first id matching ignoring case is selected without animation.
                            // If none match, no selection is set here and catid keeps the stored
                            // value.
                            for(int i=0; i< categoryModels.size(); i++){
                               if(catid.equalsIgnoreCase(categoryModels.get(i).getCategoryid())){
                                   workercat.setSelection(i,false);
                                   break;
                               }
                            }
                            workercat.setOnItemSelectedListener(this);
                        } else {
                            Toast.makeText(getContext(), categoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "onDelieveryException: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to PermissionUtils, which was constructed with this fragment as its
        // OnPermissionResponse listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 103 opens the camera without an output URI, so the photo arrives as the "data" extra.
        // 104 opens a chooser over external images. Other codes match no case.
        switch (requestCode){
            case 103:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA);
                break;
            case 104:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY);
                break;
        }
    }

    /**
     * No action is taken for any denied request.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Takes the CategoryModel at the selected position from the spinner's adapter and stores its
     * id in catid for the next save.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        CatSpinnerAdapter2 catAdapter = (CatSpinnerAdapter2) adapterView.getAdapter();
        CategoryModel clickedItem = catAdapter.getItem(i);
        catid = clickedItem.getCategoryid();
        Log.e("tag","category id:"+catid);
    }

    /**
     * Leaves catid at its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
