/*
 * Lets the signed-in user change their name, mobile number, additional info and profile photo
 * through the web service. onCreateView binds the views, locks the mobile field to a dialling
 * prefix and sends a "getprofile" request; its reply, handled in onDelieverResponse, fills the
 * fields and stores model. Save checks the input and then starts the SMS retriever, and every
 * outcome of that task (success, failure or cancel) calls callEditProfileApi. A photo pick goes
 * through a permission request (103 for the camera, 104 for the gallery) to onPermissionGranted,
 * then to onActivityResult, which leaves a Base64 JPEG in path for the edit request to carry. The
 * edit reply either shows a dialog and goes back, or opens VerificationActivity when it carries a
 * code.
 */
package com.prilavo.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilavo.R;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.VerificationActivity;
import com.prilavo.async.AsyncApiCall;
import com.prilavo.constant.AppGlobal;
import com.prilavo.constant.PermissionUtils;
import com.prilavo.constant.WsConstant;
import com.prilavo.extra.Iso2Phone;
import com.prilavo.fragment.ChangePasswordFragment;
import com.prilavo.interfaces.WsResponseListener;
import com.prilavo.model.EditProfileResponse;
import com.prilavo.model.GetProfileResponse;
import com.prilavo.model.LoginModel;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditProfileFragment extends Fragment implements WsResponseListener, PermissionUtils.OnPermissionResponse {

    View view;
    EditText fname, mobile, email, etAddInfo;
    TextView save, changepass;
    ImageView profile;
    /**
     * Base64 JPEG of the photo picked in this session; it stays empty until a pick succeeds, and
     * while empty the edit request and the verification intent leave out "image".
     */
    private String path = "";
    /**
     * Activity-result request codes for the camera and gallery intents, kept apart from the
     * permission request codes 101, 103 and 104.
     */
    private static final int CAMERA = 1011, GALLERY = 1012;
    /**
     * Profile from the last successful getprofile reply; it is null until that reply arrives and
     * is the reference that callEditProfileApi uses to decide whether the mobile number changed.
     */
    LoginModel model;
    /**
     * Dialling prefix that the mobile field is forced to begin with; callEditProfileApi removes it
     * to build the number and country-code fields.
     */
    String indicative = "";
    private Task<Void> voidSMSTask;
    private SmsRetrieverClient smsClient;
    private ImageView ivTrueFullName, ivTrueMobile, ivTrueEmail, ivTrueAddInfo;

    private PermissionUtils permissionUtils;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_profile, null);
        permissionUtils = new PermissionUtils(this);
        // Asks for storage access with code 101; onPermissionGranted has no case for 101, so a
        // grant here opens nothing.
        permissionUtils.requestPermissions(PermissionUtils.REQUEST_EXTERNAL_STORAGE, 101);

        fname = view.findViewById(R.id.txtFname);
        mobile = view.findViewById(R.id.txtMobile);
        email = view.findViewById(R.id.txtEmail);
        etAddInfo = view.findViewById(R.id.etAddInfo);
        save = view.findViewById(R.id.lblsave);
        profile = view.findViewById(R.id.profile_image);
        changepass = view.findViewById(R.id.lblchangepass);

        ivTrueFullName = view.findViewById(R.id.ivTrueFullName);
        ivTrueMobile = view.findViewById(R.id.ivTrueMobile);
        ivTrueEmail = view.findViewById(R.id.ivTrueEmail);
        ivTrueAddInfo = view.findViewById(R.id.ivTrueAddInfo);

        try {
            // If this throws, the watcher below is never added and indicative stays empty, so the
            // field is not locked to any prefix.
            indicative = Iso2Phone.getPhone(getContext());
            mobile.setText(indicative);
            // Moves the cursor after the prefix so typing continues the number instead of going in
            // front of it.
            Selection.setSelection(mobile.getText(), mobile.getText().length());

            // Keep the country dialling prefix at the start of the number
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
                        // Any edit that breaks the prefix resets the whole field to the bare
                        // prefix, so the typed digits are lost, e.g. prefix "+39" with "+391234"
                        // edited to "391234" becomes "+39"; the setText here fires the watcher
                        // again, but the new text starts with the prefix, so it stops there.
                        if (!editable.toString().startsWith(indicative)) {
                            mobile.setText(indicative);
                            Selection.setSelection(mobile.getText(), mobile.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The reply replaces the mobile text with the stored number; if that number does not start
        // with the prefix, the watcher above cuts it back to the prefix alone.
        getProfile(false);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the trim() below, since indicative is used both here and when the request
                // is built.
                if (indicative == null) {
                    indicative = "";
                }
                if (fname.getText().toString().length() == 0) {
                    fname.setError(getResources().getString(R.string.entername));
                } else if (mobile.getText().toString().length() == indicative.trim().length()) {
                    mobile.setError(getResources().getString(R.string.entermobile));
                    mobile.setFocusable(true);
                } else if (mobile.getText().toString().length() < 6) {
                    mobile.setError(getResources().getString(R.string.invalid_mobile));
                    mobile.setFocusable(true);
                } else {
                    // All four check icons are shown as soon as validation passes, before any
                    // reply arrives.
                    ivTrueFullName.setVisibility(View.VISIBLE);
                    ivTrueMobile.setVisibility(View.VISIBLE);
                    ivTrueEmail.setVisibility(View.VISIBLE);
                    ivTrueAddInfo.setVisibility(View.VISIBLE);
                    // The edit request is not sent here; it goes from the retriever task's
                    // listeners once the task ends.
                    initSMSRetriever();
                }
            }
        });
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new ChangePasswordFragment();
                // Adds a back-stack entry named by the changepassword string, so Back returns to
                // this screen.
                FragmentTransaction ft = getFragmentManager().beginTransaction().addToBackStack(getResources().getString(R.string.changepassword));
                ft.replace(R.id.container, fragment);
                ft.commit();
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        return view;
    }

    /**
     * All three listeners read the field text when the task ends, not at the click, and all of
     * them pass true to callEditProfileApi, so the request goes out whether or not the retriever
     * started.
     */
    private void initSMSRetriever() {
        smsClient = SmsRetriever.getClient(getActivity());
        voidSMSTask = smsClient.startSmsRetriever();
        voidSMSTask.addOnSuccessListener(v -> {
            Log.e("voidSMSTaskEdit", "addOnSuccessListener");
            callEditProfileApi(true, fname.getText().toString(), mobile.getText().toString(),
                    etAddInfo.getText().toString());
        });
        voidSMSTask.addOnFailureListener(e -> {
            Log.e("voidSMSTaskEdit", "addOnFailureListener");
            callEditProfileApi(true, fname.getText().toString(), mobile.getText().toString(),
                    etAddInfo.getText().toString());
            e.printStackTrace();
        });
        voidSMSTask.addOnCanceledListener(() -> {
            Log.e("voidSMSTaskEdit", "addOnCanceledListener");
            callEditProfileApi(true, fname.getText().toString(), mobile.getText().toString(),
                    etAddInfo.getText().toString());
        });
    }

    private void selectImage() {
        final CharSequence[] items = {getActivity().getResources().getString(R.string.takepics),
                getActivity().getResources().getString(R.string.choosegellery), getActivity().getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getResources().getString(R.string.getpic));
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped item is found by comparing its label with the same resource strings
                // used to build the list.
                if (items[item].equals(getResources().getString(R.string.takepics))) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_CAMERA, 103);
                } else if (items[item].equals(getResources().getString(R.string.choosegellery))) {
                    permissionUtils.requestPermissions(PermissionUtils.REQUEST_ACCESS_READ_EXTERNAL_STORAGE, 104);
                } else if (items[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves both the shown image and path as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY) {
                Uri selectedImage = data.getData();
                try {
                    // The content URI is turned into a file path and scaled to a thumbnail of the
                    // _150sdp size; if anything here throws, the error is only printed and path
                    // keeps its old value.
                    String realPath = AppGlobal.getRealPathFromURI(getActivity(), selectedImage);
                    File file = new File(realPath);
                    String filePath = file.getPath();
                    Bitmap bitmap = AppGlobal.getThumbnailBitmap(filePath, (int) getActivity().getResources().getDimension(R.dimen._150sdp));
                    profile.setImageBitmap(bitmap);
                    path = getEncoded64ImageStringFromBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA) {
                // No output URI is passed to ACTION_IMAGE_CAPTURE, so the camera returns only a
                // small thumbnail bitmap in the "data" extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                profile.setImageBitmap(bitmap);
                path = getEncoded64ImageStringFromBitmap(bitmap);
            }
        }
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with NO_WRAP, so the string has no line breaks
     * when it is sent as a form value.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        byte[] byteFormat = stream.toByteArray();
        String imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        return imgString;
    }

    /**
     * The reply comes back through onDelieverResponse under the method name "editprofile";
     * aBoolean is passed on to AsyncApiCall as it is.
     */
    public void callEditProfileApi(Boolean aBoolean, String name, String mobile, String address) {
        if (AppGlobal.isNetwork(getContext())) {

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "editprofile"));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.name, name));

            // When no getprofile reply has filled model yet, the number is treated as changed.
            if (model == null || !mobile.equals(model.getMobile())) {
                nameValuePairs.add(new BasicNameValuePair("mobileflag", "1"));
            }
            nameValuePairs.add(new BasicNameValuePair(WsConstant.mobile, mobile));
            // The address is escaped here and unescaped when getprofile fills the field, so a line
            // break travels as a backslash and an n.
            nameValuePairs.add(new BasicNameValuePair("address", StringEscapeUtils.escapeJava(address)));

            // String.replace removes every occurrence of the prefix, not just the leading one;
            // e.g. "+391234" with prefix "+39" gives the number "1234" and the country code "39".
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_number, mobile.replace(indicative, "")));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.twillio_country_code, indicative.replace("+", "")));

            if (path.trim().length() > 0) {
                nameValuePairs.add(new BasicNameValuePair("image", path));
            }

            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "editprofile", nameValuePairs, aBoolean);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    /**
     * The reply comes back through onDelieverResponse under the method name "getprofile", and that
     * is where model is set.
     */
    public void getProfile(Boolean aBoolean) {
        if (AppGlobal.isNetwork(getContext())) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(WsConstant.method, "getprofile"));
            nameValuePairs.add(new BasicNameValuePair(WsConstant.userid, AppGlobal.getStringPreference(getContext(), "userid")));

            AsyncApiCall asyncApiCall = new AsyncApiCall(getContext(), this, "getprofile", nameValuePairs, aBoolean);
            asyncApiCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, WsConstant.WS_ROOT);
        } else {
            AppGlobal.showToast(getActivity(), getResources().getString(R.string.network_not_available), 2);
        }
    }

    @Override
    public void onDelieverResponse(String methodName, String result, Exception error) {
        if (error == null) {
            if (methodName.equalsIgnoreCase("editprofile")) {
                try {
                    EditProfileResponse editProfileResponse = new ObjectMapper().readValue(result, EditProfileResponse.class);
                    if (editProfileResponse != null) {
                        if (editProfileResponse.getSuccess().equalsIgnoreCase("1")) {

                            final LoginModel model1 = editProfileResponse.getData();
                            Log.e("model", model1.toString());
                            // Updates the user name in the home activity's static header and
                            // stores the returned image URL for the prefUserPhoto preference that
                            // the Picasso call below reads.
                            MainHomeActivity.usernameheader.setText(model1.getUsername());
                            AppGlobal.setStringPreference(getContext(), model1.getUserimages(), "prefUserPhoto");

                            // A missing or empty code means no verification is needed, so the
                            // result goes straight into a dialog.
                            if (editProfileResponse.getCode() == null || editProfileResponse.getCode().length() == 0) {

                                final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                                String message = editProfileResponse.getMessage();
                                // Only these two exact server messages are mapped to localized
                                // text; any other message leaves the dialog without text.
                                if (message.equals("No any change in your profile")) {
                                    alertDialog.setMessage(getString(R.string.no_any_change));
                                } else if (message.equals("profile updated successfully")) {
                                    alertDialog.setMessage(getString(R.string.profile_updated));
                                }

                                // The dialog cannot be dismissed by Back or an outside tap, so OK
                                // is the only way out, and OK goes back only when the host is
                                // MainHomeActivity.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setCancelable(false);

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        if (getActivity() instanceof MainHomeActivity) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                });
                                alertDialog.show();
                            } else {
                                // A verification code came back: the new number has to be confirmed
                                Intent intent = new Intent(getActivity(), VerificationActivity.class);
                                // The extras repeat the edit request's fields along with the code,
                                // and the mobileflag test below compares against the number in the
                                // edit reply rather than model.
                                intent.putExtra("userid", AppGlobal.getStringPreference(getContext(), "userid"));
                                intent.putExtra("code", editProfileResponse.getCode());
                                intent.putExtra("mobile", mobile.getText().toString());
                                intent.putExtra("modelMobile", model1.getMobile());
                                intent.putExtra("indicative", indicative);
                                intent.putExtra("address", StringEscapeUtils.escapeJava(etAddInfo.getText().toString()));

                                intent.putExtra("from", true);
                                intent.putExtra("isWorker", "false");
                                intent.putExtra("name", fname.getText().toString());
                                if (!mobile.getText().toString().equals(model1.getMobile())) {
                                    intent.putExtra("mobileflag", "1");
                                }
                                if (path.trim().length() > 0) {
                                    intent.putExtra("image", path);
                                }
                                startActivity(intent);
                                ((MainHomeActivity) getActivity()).onBackPressed();
                            }
                            // Runs in both branches and reloads the header photo at 150x150 from
                            // the stored preference, with img_register as the placeholder and the
                            // error image.
                            Picasso.with(getContext()).load(AppGlobal.getStringPreference(getContext(), "prefUserPhoto")).resize(150, 150).error(R.drawable.img_register).placeholder(R.drawable.img_register).into(MainHomeActivity.imageviewProfile);
                        } else {
                            Toast.makeText(getContext(), editProfileResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            } else if (methodName.equalsIgnoreCase("getprofile")) {
                try {
                    GetProfileResponse getProfileResponse = new ObjectMapper().readValue(result, GetProfileResponse.class);
                    if (getProfileResponse != null) {
                        if (getProfileResponse.getSuccess().equalsIgnoreCase("1")) {
                            // Only the first entry of the data list is used; an empty list throws
                            // here and the catch ignores it, which leaves the fields and model
                            // unchanged.
                            model = getProfileResponse.getData().get(0);
                            fname.setText(model.getUsername());
                            email.setText(model.getEmail());
                            mobile.setText(model.getMobile());
                            etAddInfo.setText(StringEscapeUtils.unescapeJava(model.getAddress()));
                            Picasso.with(getContext()).load(model.getUserimages()).resize(250, 250).error(R.drawable.img_register).placeholder(R.drawable.img_register).into(profile);
                        } else {
                            Toast.makeText(getContext(), getProfileResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            AppGlobal.showToast(getActivity(), error.getLocalizedMessage(), 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils processes the result and calls back onPermissionGranted or
        // onPermissionDenied with the same request code.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // 103 opens the camera and 104 opens the gallery; 101, the storage request from
        // onCreateView, matches no case.
        switch (requestCode) {
            case 103:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(camera, CAMERA);
                break;

            case 104:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), GALLERY);
                break;
        }
    }

    /**
     * A denied permission does nothing, so neither the camera nor the gallery opens.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
    }
}
