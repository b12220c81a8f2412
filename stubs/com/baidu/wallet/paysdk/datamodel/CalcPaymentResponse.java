// Stand-in for the Baidu wallet SDK's CalcPaymentResponse: the server's price for a chosen pay type.
package com.baidu.wallet.paysdk.datamodel;

public class CalcPaymentResponse {
}
