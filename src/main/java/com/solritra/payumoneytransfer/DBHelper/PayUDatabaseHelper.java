package com.solritra.payumoneytransfer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvalia.DatabaseHelper.DatabaseHelper;
import com.solritra.payumoneytransfer.Beans.PayUBankGeSe;

import java.util.ArrayList;

/**
 * The app's database, with the calls PayUAddRecipient makes on its cached bank list
 * (DatabaseHelper.sqtable_PayUBank; IFSCStatus holds the bank's IFSC code).
 */
public class PayUDatabaseHelper extends DatabaseHelper {

    public PayUDatabaseHelper(Context context) {
        super(context);
    }

    /** A cursor the caller must close. */
    public Cursor GetDetail(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public void DeleteAllRows(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /** Inserts every bank in one transaction: all rows or none. */
    public void insertpayuBank(String table, ArrayList<PayUBankGeSe> banks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PayUBankGeSe bank : banks) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_BANKID, bank.getBankId());
                values.put(COLUMN_BANKNAME, bank.getBankName());
                values.put(COLUMN_IFSC, bank.getIFSCCode());
                values.put(COLUMN_ACC_VER, bank.getAccountVerification());
                db.insertOrThrow(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
