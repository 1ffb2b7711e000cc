/*
 * Keeps session values for the whole process in static fields, with a static setter and getter for
 * each, so any caller can read what an earlier caller stored without holding an instance. A value
 * stays until a setter overwrites it, and nothing here resets the fields, so a later login or
 * response keeps any old value it does not set again. Most String fields start as the empty
 * string. loginpassword, appname, aadharNo, panCardNo, pinCode and mrights start as null, int
 * fields start as 0 and boolean fields as false. A getter gives one of these defaults until its
 * setter has run.
 */
package com.norvalia.Beans;

public class ResponseString {
    private static int OTPStatus;
    private static int channelId;
    /**
     * Starts as the empty string, so getCuccn returns "" rather than null before setCuccn runs.
     */
    private static String cuccn = "";
    private static String mobno = "";
    private static String stmsg = "";
    private static String firm = "";
    private static String bal = "";
    private static String stcode = "";
    private static String smspwd = "";
    private static String cumobile = "";
    private static String cusite = "";
    private static String smsto = "";
    private static String cuemail = "";
    private static String cuadd1 = "";
    private static String cuadd2 = "";
    private static String cuadd3 = "";
    private static String cucity = "";
    private static String custate = "";
    private static String firmemail = "";
    private static String firmaddress = "";
    private static String firmcity = "";
    private static String commision = "";
    private static String fname = "";
    private static String lname = "";
    private static String bdate = "";
    private static String membercode = "";
    private static String pattern = "";
    private static String parentId = "";
    private static String parentFirm = "";
    /**
     * Backing field for setMDebitEnabled and getMDebitEnabled, kept as the String the caller
     * passes in rather than as a boolean.
     */
    private static String mde = "";
    private static String ver = "";
    private static String mver = "";
    private static String path = "";
    private static String pgs = "";
    private static String pgtrnid = "";
    private static String loginlogid = "";
    private static String rtlevel = "";
    /**
     * Backing field for setNotifyKey and getNotifyKey, whatever its name suggests.
     */
    private static String dvid = "";
    private static String notify_bal = "";
    private static String member_id = "";
    /**
     * The only field behind both setloginPassword and setLoginPassword, and behind both
     * getloginPassword and getLoginPassword. Whichever setter ran last decides what both getters
     * return.
     */
    private static String password = "";
    private static String loginId = "";
    /**
     * Has no initializer, so it is null until setloginMobileno writes it. It is also the field
     * that getloginMobileno reads.
     */
    private static String loginpassword;
    /**
     * Null until setAppname runs, unlike the String fields above that start empty.
     */
    private static String appname;
    private static String accuracy = "";
    private static String longitude = "";
    private static String latitude = "";
    private static String themeRequired = "";
    private static String chatTitle = "";
    private static String chatTimeInterval = "";
    /**
     * Backing field for setOutstanding and getOutstanding.
     */
    private static String os = "";
    /**
     * Starts at 0, which is what getMemberType returns before setMembertype is called.
     */
    private static int member_type;
    private static int isDMR;
    private static int isLocation;
    private static int quickTopupStatus;
    private static boolean ctcstatus;
    /**
     * Starts null, along with panCardNo and pinCode, so their getters return null, not "", before
     * the setters run.
     */
    private static String aadharNo;
    private static String panCardNo;
    private static String pinCode;
    private static int stateID;
    private static String loginmobileno;
    private static boolean requiredSmspin;

    /**
     * Null until setRights runs. It then holds the caller's array reference itself, not a copy.
     */
    private static String[] mrights;

    public static String getCuccn() {
        return cuccn;
    }

    public static void setCuccn(String cuccn) {
        ResponseString.cuccn = cuccn;
    }

    public static void setMobno(String mobno) {
        ResponseString.mobno = mobno;
    }

    public static void setStmsg(String stmsg) {
        ResponseString.stmsg = stmsg;
    }

    public static String getAppname() {
        return appname;
    }

    public static void setAppname(String appna) {
        appname = appna;
    }

    /**
     * Returns the loginpassword field, which setloginMobileno writes. It returns null if that
     * setter has not run.
     */
    public static String getloginMobileno() {
        return loginpassword;
    }

    /**
     * Writes loginpassword, the field getloginMobileno reads. It does not write loginmobileno or
     * password.
     */
    public static void setloginMobileno(String logmob) {
        loginpassword = logmob;
    }

    /**
     * Reads the same password field as getLoginPassword, so the two always return the same value.
     */
    public static String getloginPassword() {
        return password;
    }

    /**
     * Writes the same field as setLoginPassword. Calling both leaves the value from the later
     * call.
     */
    public static void setloginPassword(String logpass) {
        password = logpass;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longi) {
        longitude = longi;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String lati) {
        latitude = lati;
    }

    public static String getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(String accu) {
        accuracy = accu;
    }

    /**
     * Stores the id read back by getMemberId, which returns "" until this runs.
     */
    public static void setMemberId(String mid) {
        member_id = mid;
    }

    public static void setFirm(String firmn) {
        firm = firmn;
    }

    public static void setSmspwd(String SMSPass) {
        smspwd = SMSPass;
    }

    public static void setBal(String Balance) {
        bal = Balance;
    }

    public static void setStcode(String Statuscode) {
        stcode = Statuscode;
    }

    public static void setSmsto(String SmsTo) {
        smsto = SmsTo;
    }

    public static void setCUemail(String CUemailid) {
        cuemail = CUemailid;
    }

    public static void setCUmobile(String CUmobno) {
        cumobile = CUmobno;
    }

    public static void setCUsite(String CUsiteurl) {
        cusite = CUsiteurl;
    }

    public static void setCUadd1(String CUadd1a) {
        cuadd1 = CUadd1a;
    }

    public static void setCUadd2(String CUadd2a) {
        cuadd2 = CUadd2a;
    }

    public static void setCUadd3(String CUadd3a) {
        cuadd3 = CUadd3a;
    }

    public static void setCUcity(String CUcitya) {
        cucity = CUcitya;
    }

    public static void setCUstate(String CUstatea) {
        custate = CUstatea;
    }

    public static void setLoginLogId(String loginlogid) {
        ResponseString.loginlogid = loginlogid;
    }

    public static void setMembertype(int member_type) {
        ResponseString.member_type = member_type;
    }

    /**
     * Starts false, so getRequiredSmsPin reports false until this is called.
     */
    public static void setRequiredSmsPin(boolean isSuccess) {
        ResponseString.requiredSmspin = isSuccess;
    }

    public static void setLoginId(String loginId) {
        ResponseString.loginId = loginId;
    }

    /**
     * Also writes password, the field setloginPassword writes, so a login flow that calls both
     * keeps only the last value.
     */
    public static void setLoginPassword(String password) {
        ResponseString.password = password;
    }

    public static void setFirmEmail(String firmemail) {
        ResponseString.firmemail = firmemail;
    }

    public static void setFirmAddress(String firmaddress) {
        ResponseString.firmaddress = firmaddress;
    }

    public static void setFirmCity(String firmcity) {
        ResponseString.firmcity = firmcity;
    }

    public static void setCommision(String commision) {
        ResponseString.commision = commision;
    }

    public static void setFirstName(String fname) {
        ResponseString.fname = fname;
    }

    public static void setLastName(String lname) {
        ResponseString.lname = lname;
    }

    public static void setBirthDate(String bdate) {
        ResponseString.bdate = bdate;
    }

    public static void setMemberCode(String membercode) {
        ResponseString.membercode = membercode;
    }

    public static void setPattern(String pattern) {
        ResponseString.pattern = pattern;
    }

    public static void setParentId(String parentId) {
        ResponseString.parentId = parentId;
    }

    public static void setParentFirm(String parentFirm) {
        ResponseString.parentFirm = parentFirm;
    }

    /**
     * Stored in rtlevel and read back by getRTLevel.
     */
    public static void setRTLevel(String RTLevel) {
        rtlevel = RTLevel;
    }

    /**
     * Stores the String as given in mde. No parsing or checking is done here, so callers decide
     * what values mean.
     */
    public static void setMDebitEnabled(String mdebit) {
        mde = mdebit;
    }

    public static void setChatTitle(String ChatTitle) {
        ResponseString.chatTitle = ChatTitle;
    }

    public static void setThemeRequired(String ThemeReq) {
        ResponseString.themeRequired = ThemeReq;
    }

    public static void setchatTimeInterval(String ChatTimeInterval) {
        ResponseString.chatTimeInterval = ChatTimeInterval;
    }

    public static void setVersion(String version) {
        ver = version;
    }

    public static void setMVersion(String mversion) {
        mver = mversion;
    }

    public static void setPath(String paths) {
        path = paths;
    }

    public static void setPGAvailable(String PGs) {
        ResponseString.pgs = PGs;
    }

    public static void setPGTrnId(String PGTrnId) {
        ResponseString.pgtrnid = PGTrnId;
    }

    /**
     * Stored in os and read back by getOutstanding.
     */
    public static void setOutstanding(String outstanding) {
        os = outstanding;
    }

    public static void setDMR(int dmr) {
        isDMR = dmr;
    }

    public static void setLocation(int loc) {
        isLocation = loc;
    }

    /**
     * Keeps the reference as passed. Later changes the caller makes to that array show up through
     * getRights, and passing null makes getRights return null.
     */
    public static void setRights(String[] rights) {
        mrights = rights;
    }

    /**
     * Writes dvid, the field that getNotifyKey returns.
     */
    public static void setNotifyKey(String key) {
        dvid = key;
    }

    public static void setNotifyBal(String nbal) {
        notify_bal = nbal;
    }

    /**
     * Any int is accepted, and 0 is what getOTPStatus returns before this runs.
     */
    public static void setOTPStatus(int otpstatus) {
        OTPStatus = otpstatus;
    }

    public static void setQuickTopupStatus(int topupStatus) {
        quickTopupStatus = topupStatus;
    }

    public static void setChannelID(int id) {
        channelId = id;
    }

    public static void setCTCStatus(boolean ctcSt) {
        ctcstatus = ctcSt;
    }

    public static void setAadharNo(String aadharNo) {
        ResponseString.aadharNo = aadharNo;
    }

    public static void setPanCardNo(String panCardNo) {
        ResponseString.panCardNo = panCardNo;
    }

    public static void setPincode(String pincode) {
        ResponseString.pinCode = pincode;
    }

    public static void setStateID(int stateID) {
        ResponseString.stateID = stateID;
    }

    public static String getCUemail() {
        return cuemail;
    }

    public static String getMobno() {
        return mobno;
    }

    public static String getStmsg() {
        return stmsg;
    }

    public static String getFirm() {
        return firm;
    }

    public static String getSmspwd() {
        return smspwd;
    }

    public static String getBal() {
        return bal;
    }

    public static String getStcode() {
        return stcode;
    }

    public static String getSmsto() {
        return smsto;
    }

    public static String getCUmobile() {
        return cumobile;
    }

    public static String getCUsite() {
        return cusite;
    }

    public static int getMemberType() {
        return member_type;
    }

    public static String getMemberId() {
        return member_id;
    }

    /**
     * Returns "" until setLoginLogId has stored a value.
     */
    public static String getLoginlogId() {
        return loginlogid;
    }

    public static boolean getRequiredSmsPin() {
        return requiredSmspin;
    }

    public static String getCUadd1() {
        return cuadd1;
    }

    public static String getCUadd2() {
        return cuadd2;
    }

    public static String getCUadd3() {
        return cuadd3;
    }

    public static String getCUcity() {
        return cucity;
    }

    public static String getCUstate() {
        return custate;
    }

    public static String getFirmEmail() {
        return firmemail;
    }

    public static String getFirmAddress() {
        return firmaddress;
    }

    public static String getFirmCity() {
        return firmcity;
    }

    public static String getCommision() {
        return commision;
    }

    public static String getFirstName() {
        return fname;
    }

    public static String getLastName() {
        return lname;
    }

    public static String getBirthDate() {
        return bdate;
    }

    public static String getMemberCode() {
        return membercode;
    }

    public static String getPattern() {
        return pattern;
    }

    public static String getParentId() {
        return parentId;
    }

    public static String getParentFirm() {
        return parentFirm;
    }

    public static String getLoginId() {
        return loginId;
    }

    /**
     * Same result as getloginPassword, since both read password.
     */
    public static String getLoginPassword() {
        return password;
    }

    public static String getRTLevel() {
        return rtlevel;
    }

    public static String getMDebitEnabled() {
        return mde;
    }

    public static String getChatTitle() {
        return chatTitle;
    }

    public static String getThemeRequired() {
        return themeRequired;
    }

    public static String getchatTimeInterval() {
        return chatTimeInterval;
    }

    public static String getVersion() {
        return ver;
    }

    public static String getMVersion() {
        return mver;
    }

    public static String getPath() {
        return path;
    }

    public static String getPGAvailable() {
        return pgs;
    }

    public static String getPGTrnId() {
        return pgtrnid;
    }

    public static String getOutstanding() {
        return os;
    }

    public static int getDMR() {
        return isDMR;
    }

    public static int getLocation() {
        return isLocation;
    }

    /**
     * Returns the shared array itself, so changing an element here changes what every later caller
     * of getRights sees. It is null if setRights was never called.
     */
    public static String[] getRights() {
        return mrights;
    }

    public static String getNotifyKey() {
        return dvid;
    }

    public static String getNotifyBal() {
        return notify_bal;
    }

    /**
     * Returns 0 until setOTPStatus runs, so callers cannot tell a stored 0 from an unset value.
     */
    public static int getOTPStatus() {
        return OTPStatus;
    }

    public static int getQuickTopupStatus() {
        return quickTopupStatus;
    }

    public static int getChannelID() {
        return channelId;
    }

    public static boolean getCTCStatus() {
        return ctcstatus;
    }

    /**
     * Null until setAadharNo runs, since aadharNo has no initializer.
     */
    public static String getAadharNo() {
        return aadharNo;
    }

    public static String getPanCardNo() {
        return panCardNo;
    }

    public static String getPincode() {
        return pinCode;
    }

    /**
     * Returns 0 until setStateID runs.
     */
    public static int getStateID() {
        return stateID;
    }
}
