/*
 * Wraps HttpMethodsMainCenter's GET and POST requests in one shared instance and can show a
 * MyDialog loading dialog while a request runs. Each request passes two lambdas to httpsRequest.
 * On success or error, they first dismiss a dialog if one is showing, then forward the JSON, or
 * the code and message, to the caller's NetCallBack. The dialog field is the only state, and all
 * requests share it.
 */
package com.solvito.tiku.http;

import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.solvito.tiku.view.MyDialog;
import com.example.networkRequest.base.http.HttpMethodsMainCenter;

import kotlin.Unit;

public class HttpMethods {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final HttpMethods instance = new HttpMethods();

    public static HttpMethods getInstance() {
        return instance;
    }

    public interface NetCallBack {
        void onSuccess(String json);

        /**
         * Receives the two strings from the error lambda of httpsRequest, in the same order.
         */
        void onError(String code, String msg);
    }

    /**
     * One field is shared by every request made through the singleton. A newer dialog replaces the
     * reference to an older one. Callbacks of the overloads with an activity dismiss the dialog
     * stored when their request started; the others dismiss whichever dialog is stored here.
     */
    private MyDialog myDialog;

    /**
     * A dialog is created and shown only when activity is non-null and isShowDialog is true;
     * otherwise the field keeps any earlier dialog.
     */
    public void startHttpsGetRequest(NetCallBack mCallBack, String url, ArrayMap<String, Object> params, FragmentActivity activity, boolean isShowDialog, boolean isJson) {
        //加载动画
        if (activity != null) {
            if (isShowDialog) {
                myDialog = new MyDialog(activity);
                if (!myDialog.isShowing()) {
                    myDialog.show();
                }
            }
        }
        // Captured so this request's callbacks dismiss the dialog shown for it, even if a later
        // request replaces the field. When no dialog is created here, this holds whatever earlier
        // dialog the field had.
        final MyDialog requestDialog = myDialog;
        HttpMethodsMainCenter.Companion.getInstance().httpsRequest(HttpMethodsMainCenter.HttpEnum.GET, url, params, json -> {
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
            mCallBack.onSuccess(json);
            // The Kotlin function types expect a Unit result, so each Java lambda returns
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }, (s, s2) -> {
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
            mCallBack.onError(s, s2);
            return Unit.INSTANCE;
        }, isJson);
    }

    /**
     * Shows no dialog of its own.
     */
    public void startHttpsGetRequest(NetCallBack mCallBack, String url, ArrayMap<String, Object> params, boolean isJson) {
        HttpMethodsMainCenter.Companion.getInstance().httpsRequest(HttpMethodsMainCenter.HttpEnum.GET, url, params, json -> {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            mCallBack.onSuccess(json);
            return Unit.INSTANCE;
        }, (s, s2) -> {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            mCallBack.onError(s, s2);
            return Unit.INSTANCE;
        }, isJson);
    }

    /**
     * Handles the dialog exactly as the GET overload that takes an activity; only the HTTP method
     * differs.
     */
    public void startHttpsPostRequest(NetCallBack mCallBack, String url, ArrayMap<String, Object> params, FragmentActivity activity, boolean isShowDialog, boolean isJson) {
        //加载动画
        if (activity != null) {
            if (isShowDialog) {
                myDialog = new MyDialog(activity);
                if (!myDialog.isShowing()) {
                    myDialog.show();
                }
            }
        }
        final MyDialog requestDialog = myDialog;
        HttpMethodsMainCenter.Companion.getInstance().httpsRequest(HttpMethodsMainCenter.HttpEnum.POST, url, params, json -> {
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
            mCallBack.onSuccess(json);
            return Unit.INSTANCE;
        }, (s, s2) -> {
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
            mCallBack.onError(s, s2);
            return Unit.INSTANCE;
        }, isJson);
    }

    /**
     * The POST counterpart of the GET overload that takes no activity.
     */
    public void startHttpsPostRequest(NetCallBack mCallBack, String url, ArrayMap<String, Object> params, boolean isJson) {
        HttpMethodsMainCenter.Companion.getInstance().httpsRequest(HttpMethodsMainCenter.HttpEnum.POST, url, params, json -> {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            mCallBack.onSuccess(json);
            return Unit.INSTANCE;
        }, (s, s2) -> {
            if (myDialog != null && myDialog.isShowing()) {
                myDialog.dismiss();
            }
            mCallBack.onError(s, s2);
            return Unit.INSTANCE;
        }, isJson);
    }
}
