// Stand-in for the Baidu wallet SDK's GetTrafficOrderResponse: a data top-up order.
package com.baidu.wallet.fastpay.datamodel;

public class GetTrafficOrderResponse {
}
