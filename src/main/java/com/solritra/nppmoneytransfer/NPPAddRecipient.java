/*
 * banks backs the spinner by position: showBanks builds the names from it, and the selection
 * listener, Verify and Submit index it with the selected position. Rows come from the NPPBank
 * table or, through getBankList, from the NGBL reply, which also refills the table. Verify (NVB)
 * and add (NAB) go through post with the stored sender's mobile number, and a successful add
 * returns RESULT_OK and closes the screen.
 */
package com.solritra.nppmoneytransfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.norvalia.sRequestClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adds a recipient for the logged-in NPP sender: the bank from the list kept in the NPPBank table
 * (fetched when empty or on "update"), an optional A/c verification that fills the holder's name,
 * then the add request. A recipient added here is confirmed from the list with the sender's OTP.
 */
public class NPPAddRecipient extends NPPBasePage {

    /**
     * Index i matches spinner position i, since showBanks lists the names in this same order.
     */
    private final ArrayList<ContentValues> banks = new ArrayList<>();
    private Spinner spinnerBank;
    private EditText editAcNo, editIFSC, editRecName, editRecMobno;
    private Button btnVerify;
    private NPPSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_addrecepients);
        spinnerBank = findViewById(R.id.bankSpinner);
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        session = new NPPSessionManager(this);
        ((TextView) findViewById(R.id.txt_verifycharge)).setText("A/c Verify Charge Rs. " + session.getString(NPPSessionManager.PREFS_Verify_Charge_KEY, ""));
        // The recipient mobile starts as the sender's own number and can be edited.
        editRecMobno.setText(session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""));

        // Rows come back ordered by bank name, and each is copied whole into a ContentValues so
        // its values outlive the closed cursor.
        Cursor cursor = new DatabaseHelper(this).getData("select * from " + DatabaseHelper.sqtable_NPPBank + " order by " + DatabaseHelper.COLUMN_BANKNAME, "");
        while (cursor != null && cursor.moveToNext()) {
            ContentValues bank = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, bank);
            banks.add(bank);
        }
        if (cursor != null) cursor.close();
        // An empty table, as on first use, fetches the list from the server; otherwise the stored
        // list is shown without a request.
        if (banks.isEmpty()) getBankList();
        else showBanks();
        findViewById(R.id.updateBank).setOnClickListener(v -> getBankList());

        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Choosing a bank overwrites the IFSC field with its master IFSC, so a branch IFSC has
            // to be typed after the bank is chosen.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A bank without A/c verification (ACC_VER 0) leaves Verify disabled.
                editIFSC.setText(banks.get(position).getAsString(DatabaseHelper.COLUMN_IFSC));
                btnVerify.setEnabled(banks.get(position).getAsInteger(DatabaseHelper.COLUMN_ACC_VER) != 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnVerify.setOnClickListener(v -> {
            // Verify needs a bank, A/c number and IFSC but no name; the reply's RNM then fills the
            // name field.
            if (!checkAccount()) return;
            ContentValues bank = banks.get(spinnerBank.getSelectedItemPosition());
            post(this, sRequestClass.getPayuVerifyDetail("NVB", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    bank.getAsString(DatabaseHelper.COLUMN_BANKNAME), bank.getAsInteger(DatabaseHelper.COLUMN_BANKID),
                    editAcNo.getText().toString(), editIFSC.getText().toString(), editRecMobno.getText().toString()),
                    "NPP_VerifyBeneficiary", resp -> {
                        editRecName.setText(resp.getString("RNM"));
                        showSuccessDialog(this, resp.getString("STMSG"));
                    });
        });

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            if (!checkAccount()) return;
            if (editRecName.getText().toString().isEmpty()) {
                showErrorDialog(this, "Kindly Provide Recipient Name");
                return;
            }
            // The mobile number must be exactly 10 characters long.
            if (editRecMobno.getText().toString().length() != 10) {
                showErrorDialog(this, "Kindly Provide 10 Digit Recipient Mobile No.");
                return;
            }
            // NAB sends the name as the field holds it, so a name filled in by Verify can still be
            // edited before submitting.
            post(this, sRequestClass.getBeneficiaryDetail("NAB", session.getString(NPPSessionManager.PREFS_Sender_Mob_No_KEY, ""),
                    editRecName.getText().toString(), editRecMobno.getText().toString(), editAcNo.getText().toString(),
                    editIFSC.getText().toString(), banks.get(spinnerBank.getSelectedItemPosition()).getAsInteger(DatabaseHelper.COLUMN_BANKID)),
                    "NPP_AddBeneficiary", resp -> new AwesomeSuccessDialog(this)
                            .setTitle(R.string.app_name)
                            .setMessage(resp.getString("STMSG"))
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                            .setCancelable(false)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonClick(() -> {
                                // RESULT_OK tells the calling screen that a recipient was added,
                                // once OK is tapped.
                                setResult(RESULT_OK);
                                finish();
                            })
                            .show());
        });
    }

    private boolean checkAccount() {
        // A position below 0 means no bank is selected, as when the spinner has no items.
        if (spinnerBank.getSelectedItemPosition() < 0) {
            showErrorDialog(this, "Kindly Select Bank");
            return false;
        }
        if (editAcNo.getText().toString().isEmpty() || editIFSC.getText().toString().isEmpty()) {
            showErrorDialog(this, "Kindly Provide A/c No. and IFSC");
            return false;
        }
        return true;
    }

    private void showBanks() {
        ArrayList<String> names = new ArrayList<>();
        for (ContentValues bank : banks) names.add(bank.getAsString(DatabaseHelper.COLUMN_BANKNAME));
        spinnerBank.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
    }

    /** NGBL: the banks replace the NPPBank table's rows. */
    private void getBankList() {
        // STMSG is either one object or an array; both become rows.
        post(this, sRequestClass.getProof("NGBL"), "NPP_GetBankList", resp -> {
            Object stmsg = resp.get("STMSG");
            JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
            DatabaseHelper db = new DatabaseHelper(this);
            // The old rows are deleted before the inserts, so the table holds only the latest
            // list, and banks is cleared to match.
            db.deleteData(DatabaseHelper.sqtable_NPPBank);
            SQLiteDatabase sql = db.getWritableDatabase();
            banks.clear();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                ContentValues bank = new ContentValues();
                // BANKID is stored as a string; getAsInteger parses it when the requests read the
                // bank id.
                bank.put(DatabaseHelper.COLUMN_BANKID, o.getString("BANKID"));
                bank.put(DatabaseHelper.COLUMN_BANKNAME, o.getString("BANKNAME"));
                bank.put(DatabaseHelper.COLUMN_IFSC, o.getString("MASTERIFSC"));
                // ACCVERIFY decides whether Verify is enabled when this bank is chosen.
                bank.put(DatabaseHelper.COLUMN_ACC_VER, o.getInt("ACCVERIFY"));
                sql.insert(DatabaseHelper.sqtable_NPPBank, null, bank);
                banks.add(bank);
            }
            sql.close();
            // After a fetch the names follow the reply's order, not the name order used when
            // reading the table.
            showBanks();
        });
    }
}
