// Stand-in for the QQ open SDK's access token.
package com.tencent.connect.auth;

public class QQToken {
}
