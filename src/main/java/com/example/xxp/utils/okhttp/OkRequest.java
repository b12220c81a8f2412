/*
 * Builds OkHttp requests for the app's HTTP helpers: a form-encoded POST from request parameters
 * and a plain GET. Both attach the same set of headers, read when the request is built from
 * application-wide state such as the login token, account info, version data and subject
 * configuration, plus a device identifier. Because these values are fetched on each call, a
 * request carries whatever account and subject settings are current at that moment.
 */
package com.example.xxp.utils.okhttp;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.Utils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class OkRequest {

    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        // A null params object yields an empty form body, so the POST is still sent, just with no
        // fields.
        if (params != null) {
            // Each entry of urlParams becomes one form field, and FormBody URL-encodes both the
            // key and the value.
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                mFormBodyBuild.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody mFormBody = mFormBodyBuild.build();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(mFormBody);

        /** 注意是否需要设置公共请求头 */
        /** 请求头 */
        builder.addHeader("Token", ExamApplication.getToken());
        builder.addHeader("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
        // Concatenating with an empty string turns each returned value into header text; numbers
        // become their decimal form.
        builder.addHeader("SubjectParentId",  "" + VersionConfig.getSubjectParent());
        builder.addHeader("SubjectMergerId",  "" + VersionConfig.getSubjectMergerId());
        builder.addHeader("SubjectLevel", "" + ExamApplication.SubjectLevel);
        builder.addHeader("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
        builder.addHeader("UserId", "" + ExamApplication.getAccountInfo().userId);
        builder.addHeader("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
        builder.addHeader("FakesubjectParentId", "" + VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
        // The device UUID is sent in its standard string form so the server can tell devices
        // apart.
        builder.addHeader("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
        builder.addHeader("TiKuType", "" + VersionConfig.geTikuType());
        builder.addHeader("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
        return builder.build();
    }




    /** 创建get请求 */
    public static Request createGetRequest(String url) {
        // Carries exactly the same headers as the POST builder; a header added or changed there
        // must be mirrored here or GET and POST requests will differ.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        /** 请求头 */
        builder.addHeader("Token", ExamApplication.getToken());
        builder.addHeader("UserAgent", "android/" + Utils.getVersionCode(ExamApplication.getInstance()));
        builder.addHeader("SubjectParentId",  "" + VersionConfig.getSubjectParent());
        builder.addHeader("SubjectMergerId",  "" + VersionConfig.getSubjectMergerId());
        builder.addHeader("SubjectLevel", "" + ExamApplication.SubjectLevel);
        builder.addHeader("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
        builder.addHeader("UserId", "" + ExamApplication.getAccountInfo().userId);
        builder.addHeader("SubjectId", "" + ExamApplication.getAccountInfo().subjectId);
        builder.addHeader("FakesubjectParentId", "" + VersionConfig.FakesubjectParentId(ExamApplication.getInstance()));
        builder.addHeader("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
        builder.addHeader("TiKuType", "" + VersionConfig.geTikuType());
        builder.addHeader("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
        return builder.build();
    }
}
