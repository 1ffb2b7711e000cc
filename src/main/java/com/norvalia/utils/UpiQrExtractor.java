/*
 * Parses QR text into top-level records, takes the first tag present from 26 to 51 as a nested
 * record string, and reads sub-tags 01 and 02 from it, while tags 59 and 60 come from the top
 * level.
 */
package com.norvalia.utils;

import java.util.Map;

public class UpiQrExtractor {

    public static class UpiResult {
        public String upiId;
        public String name;
        public String city;
        public String bankCode;

        public UpiResult(String upiId, String name, String city, String bankCode) {
            this.upiId = upiId;
            this.name = name;
            this.city = city;
            this.bankCode = bankCode;
        }
    }

    public UpiResult extract(String qrData) {
        EmvCoParser parser = new EmvCoParser();
        Map<String, String> root = parser.parse(qrData);

        // Merchant Account Info: 26–51
        String merchantAccountInfo = null;
        // Lower tags win, so if both 26 and 30 are present, the value of 26 is used.
        for (int i = 26; i <= 51; i++) {
            String tag = (i < 10) ? "0" + i : String.valueOf(i);
            if (root.containsKey(tag)) {
                merchantAccountInfo = root.get(tag);
                break;
            }
        }

        String upiId = null;
        String bankCode = null;

        // Without any such tag, upiId and bankCode stay null, and any absent key also yields null.
        if (merchantAccountInfo != null) {
            Map<String, String> subTags = parser.parse(merchantAccountInfo);
            upiId = subTags.get("01");
            bankCode = subTags.get("02");
        }

        String name = root.get("59");
        String city = root.get("60");

        return new UpiResult(upiId, name, city, bankCode);
    }

}
