/*
 * Callback that receives one bank account's details in a single call: bank name and code, account
 * number, IFSC, addresses, branch, transfer type and holder name, all as strings.
 */
package com.solritra.varshil.india2pay;

public interface SelfbankeditInf {
    void bankdetails(
            String bankName,
            String bankCode,
            String accountNo,
            String ifscCode,
            String bankAddress,
            String branchName,
            String branchAddress,
            String transferType,
            String holderName
    );
}
