/*
 * Uploads one KYC document chosen by type and file. Tapping the file field opens a
 * single-selection picker. onActivityResult reads the chosen file whole and keeps it as Base64
 * with its name and MIME subtype. The upload button checks that a type and a file are chosen, and
 * upload then builds the KYCU request, wraps it in SOAP with stored credentials and posts it while
 * the host MainActivity shows progress. Success clears the picked file; a failed upload keeps it
 * for another try.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.norvalia.BasePage;
import com.norvalia.Beans.ResponseString;
import com.norvalia.Constants;
import com.norvalia.SessionManager.SessionManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.solritra.varshil.india2pay.MainActivity;
import com.solritra.varshil.india2pay.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The "kyc_upload" tab: the member picks a document type and a file (an image or a PDF) and uploads
 * it, as Base64 with its name and type, as TopupRequestFragment sends its receipt.
 */
public class KYCUploadFragment extends Fragment {
    private Spinner spnrDocType;
    private EditText editFile;
    /**
     * Parallel to the kycdocOption labels shown in the spinner. The selected position indexes this
     * array, so both arrays must keep the same order and length.
     */
    private String[] docIds;
    /**
     * The picked file: Base64 content, name and MIME subtype; null until a file is picked.
     */
    private String selectedF, selectedFN, selectedFT;
    private final BasePage basePage = new BasePage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kyc_upload, container, false);
        spnrDocType = view.findViewById(R.id.kyc_doctype);
        editFile = view.findViewById(R.id.kyc_file);
        docIds = getResources().getStringArray(R.array.kycdocID);
        spnrDocType.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.listview_raw, R.id.desc,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.kycdocOption)))));

        editFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker shows images and pdf files, allows one selection, skips empty files
                // and offers no camera. Its result returns to onActivityResult under
                // Constants.kyc_code.
                Intent intent = new Intent(getActivity(), FilePickerActivity.class);
                intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                        .setCheckPermission(true)
                        .setShowImages(true)
                        .enableImageCapture(false)
                        .setSuffixes("pdf")
                        .setSingleClickSelection(true)
                        .setMaxSelection(1)
                        .setSkipZeroSizeFiles(true)
                        .build());
                startActivityForResult(intent, Constants.kyc_code);
            }
        });
        view.findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 counts as no choice, and -1, when nothing is selectable, fails too.
                // Example: position 2 sends docIds[2].
                if (spnrDocType.getSelectedItemPosition() <= 0) {
                    basePage.showErrorDialog(getActivity(), "Select Document Type");
                } else if (selectedF == null) {
                    basePage.showErrorDialog(getActivity(), "Select Document File");
                } else {
                    upload(docIds[spnrDocType.getSelectedItemPosition()]);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results leave the previous selection
        // unchanged.
        if (requestCode != Constants.kyc_code || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<MediaFile> files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
        if (files == null || files.isEmpty()) {
            return;
        }
        try {
            File file = new File(files.get(0).getPath());
            // The whole file is read into memory. readFully throws EOFException if the file is
            // shorter than its reported length, and the catch below handles that.
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            }
            // NO_WRAP keeps the Base64 on one line, so it can go inside the FI element as is.
            selectedF = Base64.encodeToString(bytes, Base64.NO_WRAP);
            selectedFN = files.get(0).getName();
            // Keeps the subtype after the slash: "image/jpeg" gives "jpeg" and "application/pdf"
            // gives "pdf". A type without a slash throws and goes to the catch.
            selectedFT = files.get(0).getMimeType().split("/")[1];
            editFile.setText(selectedFN);
        } catch (Exception e) {
            e.printStackTrace();
            // With selectedF null, the upload button refuses until a file is read successfully.
            selectedF = null;
            editFile.setText("");
            basePage.showErrorDialog(getActivity(), "The file could not be read");
        }
    }

    /**
     * Posts KYCDocumentUpload. On success the server's message is shown and the picked file is
     * cleared, so the next document starts empty.
     */
    private void upload(String docType) {
        // The host must be a MainActivity; the cast fails otherwise.
        final MainActivity activity = (MainActivity) requireActivity();
        if (!basePage.CheckInternetConnection(activity)) {
            basePage.showErrorDialog(activity, activity.getResources().getString(R.string.checkinternet));
            return;
        }
        activity.showProgress(activity.getResources().getString(R.string.loading_msg));
        // Only the file name is HTML-encoded. The Base64 content uses letters, digits, '+', '/'
        // and '=', none of which needs escaping in XML.
        String reqData = "<MRREQ><REQTYPE>KYCU</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD>"
                + "<DOCTYPE>" + docType + "</DOCTYPE><FN>" + TextUtils.htmlEncode(selectedFN) + "</FN><FI>" + selectedF + "</FI><FT>" + selectedFT + "</FT></MRREQ>";
        SessionManager session = new SessionManager(activity);
        // The SOAP envelope carries the username and password stored in SessionManager, while the
        // body carries the mobile number and SMS password from ResponseString.
        String soap = basePage.soapRequestdata(reqData, "KYCDocumentUpload", session.getString("https://www.india2pay.com/mRechargeWSA/_UserName", ""), session.getString("https://www.india2pay.com/mRechargeWSA/_Password", ""));
        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soap.getBytes())
                .setTag("KYCDocumentUpload")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first on both paths, so the progress never outlives the reply.
                        activity.dismissProgress();
                        try {
                            JSONObject js = basePage.GetJSON(response).getJSONObject("MRRESP");
                            if (js.getInt("STCODE") == 0) {
                                basePage.showSuccessDialog(activity, js.getString("STMSG"));
                                // The next upload needs a new pick, while the document type stays
                                // selected.
                                selectedF = null;
                                editFile.setText("");
                            } else {
                                basePage.showErrorDialog(activity, js.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            basePage.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.WriteLog("KYCDocumentUpload", anError.getErrorDetail());
                        activity.dismissProgress();
                        basePage.showErrorDialog(activity, activity.getResources().getString(R.string.common_error));
                    }
                });
    }
}
