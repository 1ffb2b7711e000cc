/*
 * Keeps a local SQLite store of five flat tables: an operator list, a member list and three bank
 * lists with identical columns. It offers bulk insert, wipe and raw-query helpers over them. A
 * caller typically clears a table with deleteData, refills it with saveOperator or saveMember, and
 * later reads rows back as Cursors through getData or getParticularRecord. Writes run inside one
 * transaction and close the connection when done, while reads leave it open because the returned
 * Cursor still uses it. A schema version change drops and recreates every table, so cached rows
 * are lost.
 */
package com.norvalia.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.Beans.MemberGeSe;
import com.norvalia.Beans.OperatorListGeSe;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    public static final int DATABASE_VERSION = 6;
    // Database Name
    public static final String DATABASE_NAME = "India2Pay_db";

    /**
     * These table names are static but not final, while the CREATE strings below copy their values
     * once at class initialization, so reassigning one later changes what callers pass around but
     * not the schema that was built.
     */
    public static String sqtable_OperatorList = "OperatorList";
    public static String sqtable_MemberList = "MemberList";

    /**
     * The three bank tables share the same four columns, defined below as COLUMN_BANKID,
     * COLUMN_BANKNAME, COLUMN_IFSC and COLUMN_ACC_VER.
     */
    public static String sqtable_PayUBank = "PayUank";
    public static String sqtable_NPPBank = "NPPBank";
    public static String sqtable_DMRCMNBank = "dmrcmnBank";

    public static final String COLUMN_SMSCode = "SMSCode";
    public static final String COLUMN_ServiceName = "ServiceName";
    public static final String  COLUMN_ServiceId = "ServiceID";
    public static final String COLUMN_Servicetype = "ServiceType";
    public static final String COLUMN_OperatorId = "OperatorID";
    public static final String COLUMN_Servicemode = "ServiceMode";
    public static final String COLUMN_PLANS_LINK = "PLANS_LINK";
    public static final String COLUMN_UB = "UBServices";

    /**
     * Member columns are all created as TEXT, including balances and commission, so any numeric
     * parsing is left to whoever reads them.
     */
    public static final String COLUMN_ID = "MemberId";
    public static final String COLUMN_BALANCE = "Balance";
    public static final String COLUMN_MNAME = "MemberName";
    public static final String COLUMN_MOBILE = "MobileNumber";
    public static final String COLUMN_FIRM_NAME = "FirmName";
    public static final String COLUMN_MCODE = "MemberCode";
    public static final String COLUMN_COMMISION = "Commision";
    public static final String COLUMN_DMR_BALANCE = "DMRBal";

    public static final String COLUMN_BANKCODE = "BankCode";
    public static final String COLUMN_BANKNAME = "BankName";
    public static final String COLUMN_BANKID = "BankID";
    public static final String COLUMN_IFSC = "IFSCStatus";
    public static final String COLUMN_ACC_VER = "ACC_VER";

    /**
     * Only getParticularRecord assigns this field; the save methods declare a local variable of
     * the same name instead.
     */
    private SQLiteDatabase database;

    /**
     * UBServices is declared Integer, which gives it integer affinity, so the string bound by
     * saveOperator is stored as a number when it reads as one; every other column is TEXT.
     */
    private static final String CREATE_TABLE_OperatorInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OperatorList + " ("
            + COLUMN_ServiceId + " TEXT,"
            + COLUMN_ServiceName + " TEXT,"
            + COLUMN_SMSCode + " TEXT,"
            + COLUMN_Servicetype + " TEXT,"
            + COLUMN_OperatorId + " TEXT,"
            + COLUMN_Servicemode + " TEXT,"
            + COLUMN_PLANS_LINK + " TEXT,"
            + COLUMN_UB + " Integer" +");";

    private static final String CREATE_TABLE_MemberInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_MemberList + " ("
            + COLUMN_ID + " TEXT,"
            + COLUMN_MCODE + " TEXT,"
            + COLUMN_MNAME + " TEXT,"
            + COLUMN_FIRM_NAME + " TEXT,"
            + COLUMN_MOBILE + " TEXT,"
            + COLUMN_COMMISION + " TEXT,"
            + COLUMN_BALANCE + " TEXT,"
            + COLUMN_DMR_BALANCE + " TEXT" +");";

    /**
     * None of the tables has a primary key or unique constraint, so inserting the same row twice
     * stores two copies.
     */
    private static final String CREATE_TABLE_PayUBank = "CREATE TABLE IF NOT EXISTS " + sqtable_PayUBank + " ("
            + COLUMN_BANKID + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer" +");";

    private static final String CREATE_TABLE_NPPBank = "CREATE TABLE IF NOT EXISTS " + sqtable_NPPBank + " ("
            + COLUMN_BANKID + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer" +");";

    private static final String CREATE_TABLE_DMRCMNBank = "CREATE TABLE IF NOT EXISTS " + sqtable_DMRCMNBank + " ("
            + COLUMN_BANKID + " TEXT,"
            + COLUMN_BANKNAME + " TEXT,"
            + COLUMN_IFSC + " TEXT,"
            + COLUMN_ACC_VER + " Integer" +");";

    /**
     * The database file is created or upgraded only on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * IF NOT EXISTS lets onUpgrade call this again right after its drops without failing on a
     * table that still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL(CREATE_TABLE_OperatorInfo);
        sqLiteDatabase.execSQL(CREATE_TABLE_MemberInfo);
        sqLiteDatabase.execSQL(CREATE_TABLE_PayUBank);
        sqLiteDatabase.execSQL(CREATE_TABLE_NPPBank);
        sqLiteDatabase.execSQL(CREATE_TABLE_DMRCMNBank);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is lower than DATABASE_VERSION; for
        // example a database at version 5 opened with version 6 has all five tables dropped with
        // their rows and rebuilt empty.
        if (newVersion != oldVersion) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + sqtable_OperatorList);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + sqtable_MemberList);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + sqtable_PayUBank);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + sqtable_NPPBank);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + sqtable_DMRCMNBank);

            onCreate(sqLiteDatabase);
        }
    }

    /**
     * Inserts every element of oprlist into table tbl, which must have the operator columns,
     * reusing one compiled statement per row inside a single transaction. If any bind or execute
     * throws, the exception is printed and setTransactionSuccessful is skipped, so endTransaction
     * rolls back every row of this call. An empty list commits nothing.
     */
    public void saveOperator(String tbl, ArrayList<OperatorListGeSe> oprlist){

        // tbl is concatenated rather than bound because SQLite placeholders can stand only for
        // values, not table names.
        final String SQL_STATEMENT = "INSERT INTO " + (tbl) + " ( " + COLUMN_ServiceId + "," + COLUMN_ServiceName +"," + COLUMN_SMSCode + "," + COLUMN_Servicetype + "," + COLUMN_OperatorId + "," + COLUMN_Servicemode + "," + COLUMN_PLANS_LINK + ","
                + COLUMN_UB + ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)";

        SQLiteDatabase database = null;
        SQLiteStatement stmt = null;

        try {
            database = this.getWritableDatabase();
            // Non-exclusive mode lets other connections keep reading while the batch is written,
            // and one transaction avoids a separate commit per row.
            database.beginTransactionNonExclusive();
            stmt = database.compileStatement(SQL_STATEMENT);

            for (int i = 0; i < oprlist.size(); i++) {

                stmt.bindString(1, oprlist.get(i).getServiceId());
                stmt.bindString(2, oprlist.get(i).getServiceName());
                stmt.bindString(3, oprlist.get(i).getSMSCode());
                stmt.bindString(4, oprlist.get(i).getServicetype());
                stmt.bindString(5, oprlist.get(i).getOprID());
                stmt.bindString(6, oprlist.get(i).getServicemode());
                stmt.bindString(7, oprlist.get(i).getPlansLink());
                // Prefixing an empty string turns the UB flag into its decimal text, since
                // bindString takes only strings; bindString rejects null, so each getter above
                // must return a non-null value.
                stmt.bindString(8, "" + oprlist.get(i).getUBFlag());

                stmt.execute();
                // Clearing ensures no value from the previous row carries over into the next
                // execute.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The statement is released before the transaction ends, and the connection is closed
            // last.
            if (stmt != null) stmt.close();
            database.endTransaction();
            database.close();
        }

    }

    /**
     * Works like saveOperator for member rows: all eight values are bound as text per element in
     * one transaction, and a failure on any row rolls back the whole batch.
     */
    public void saveMember(String tbl, ArrayList<MemberGeSe> mbrlist){

        final String SQL_STATEMENT = "INSERT INTO " + (tbl) + " ( " + COLUMN_ID + "," + COLUMN_MCODE + "," + COLUMN_MNAME + "," + COLUMN_FIRM_NAME + "," + COLUMN_MOBILE + ","
                + COLUMN_COMMISION + "," + COLUMN_BALANCE + "," + COLUMN_DMR_BALANCE + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";

        SQLiteDatabase database = null;
        SQLiteStatement stmt = null;

        try {
            database = this.getWritableDatabase();
            database.beginTransactionNonExclusive();
            stmt = database.compileStatement(SQL_STATEMENT);

            for (int i = 0; i < mbrlist.size(); i++) {

                stmt.bindString(1, mbrlist.get(i).getMemberId());
                stmt.bindString(2, mbrlist.get(i).getMemberCode());
                stmt.bindString(3, mbrlist.get(i).getMemberName());
                stmt.bindString(4, mbrlist.get(i).getFirmName());
                stmt.bindString(5, mbrlist.get(i).getMobileNo());
                stmt.bindString(6, mbrlist.get(i).getCommision());
                stmt.bindString(7, mbrlist.get(i).getBalance());
                stmt.bindString(8, mbrlist.get(i).getDMRBal());

                stmt.execute();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stmt != null) stmt.close();
            database.endTransaction();
            database.close();
        }

    }

    /**
     * Removes every row of the named table but keeps the table; failures such as an unknown table
     * name are only printed.
     */
    public void deleteData(String table){
        try {
            String delt = "DELETE FROM  " + table;
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(delt);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the caller's SQL as given with no bound arguments and returns its Cursor, or null if
     * the query throws; the caller must close the Cursor, and the database stays open so the
     * Cursor remains usable.
     */
    public Cursor getData(String query, String isVersion) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            return db.rawQuery(query, null);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns all rows of tableName whose whereColumn equals id, or null on a SQLiteException;
     * table and column names are concatenated, so they must be valid identifiers. For example
     * (MemberList, MemberId, "42") runs select * from MemberList where MemberId = ? with 42 bound.
     */
    public Cursor getParticularRecord(String tableName, String whereColumn, String id){
        Cursor mCursor = null;

        try {

            database = this.getReadableDatabase();
            // The compared value is bound as an argument rather than concatenated into the SQL
            mCursor = database.rawQuery("select " + "* from " + tableName + " where " + whereColumn + " = ?", new String[]{String.valueOf(id)});

        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }

        return mCursor;
    }
}
