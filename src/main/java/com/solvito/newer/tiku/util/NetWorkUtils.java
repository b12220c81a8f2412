/*
 * Fetches JSON from server endpoints whose URLs come from string resources, parses each reply with
 * Gson into a Response subtype, and delivers it on the main thread only when its message code is
 * 1. Two delivery styles coexist. The AsyncTask-based methods report through a Callback, either
 * the shared one set by callback() or one passed per call, and CommonAsyncTask factors out their
 * download, parse and code check. getData instead builds an RxJava Observable over
 * HttpObservableImpl, which downloads on the io scheduler and emits to an Observer on the main
 * thread. Every path treats a download or parse exception, a null parse result and a code other
 * than 1 as failure.
 */
package com.solvito.newer.tiku.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.AdNoticeList;
import com.solvito.newer.tiku.bean.MJCommentResponse;
import com.solvito.newer.tiku.bean.MKHistoryResponse;
import com.solvito.newer.tiku.bean.RankListResponse;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.bean.VipDiscountRes;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.bean.VipZoneDetailInfo;
import com.solvito.newer.tiku.bean.VipZoneDetailResponse;
import com.solvito.newer.tiku.bean.VipZoneResponse;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;

/**
 * Singleton holding one shared context and one shared callback; each call to
 * getHasVipPrivilege or getGetVipDiscountInfo uses the callback that was set when it was made.
 */
public class NetWorkUtils {

    /**
     * Gates printLog only; the Log.e calls elsewhere in this class write regardless of it.
     */
    private static final boolean LOG_OPEN = false;
    private static final String TAG = "NetWorkUtils";
    /**
     * Set by context() and read by getHasVipPrivilege, getGetVipDiscountInfo, updateUserVipStatue,
     * getMKRank and getMKHistory to resolve their URL templates, so it must be set before those
     * calls or they throw NullPointerException; the other methods use ExamApplication instead.
     */
    private Context context;
    /**
     * Raw-typed, so a Callback of any T is accepted; a T that doesn't match the response actually
     * produced surfaces as a ClassCastException inside the callback rather than at compile time.
     */
    private Callback callback;

    /**
     * Receives one outcome per request on the main thread: success with the parsed response when
     * its message code is 1, otherwise failed with an exception text, the response's toString(),
     * or a fixed message.
     */
    public interface Callback<T> {
        public void success(T t);

        public void failed(String message);
    }

    /**
     * All four methods do nothing, so a subclass overrides only the events it needs.
     */
    public abstract static class HttpObserverImpl<Res extends Response> implements Observer<Res> {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Res res) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Performs one blocking download and parse each time the Observable is subscribed; getData
     * makes that happen on the io scheduler.
     */
    static class HttpObservableImpl<Res extends Response> implements ObservableOnSubscribe<Res> {
        private String url;
        private Class<Res> resClazz;

        public HttpObservableImpl(String url, Class<Res> resClazz) {
            this.url = url;
            this.resClazz = resClazz;
        }

        @Override
        public void subscribe(ObservableEmitter<Res> emitter) throws Exception {
            try {
                // Any exception from the download, the parse or the two checks below lands in the
                // catch and becomes onError.
                String str = new HttpDownload(url).getContent();
                Log.e(TAG, str);
                Res res = new Gson().fromJson(str, resClazz);
                // Gson returns null for an empty body, so a null here is reported as an error
                // rather than passed on as an empty response.
                if (null == res) {
                    throw new RuntimeException("Network Error");
                }
                // Message code 1 is the only success value; for example a reply with code 0 ends
                // in onError carrying the response's toString() instead of reaching onNext.
                if (res.getMsgCode() != 1) {
                    throw new RuntimeException(res.toString());
                }
                emitter.onNext(res);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                emitter.onError(e);
            }
            // After onError the emitter is already terminated and drops this call, so the observer
            // sees onComplete only after a successful onNext.
            emitter.onComplete();
        }
    }

    /**
     * Holder idiom: the JVM creates sInstance once, when getInstance first touches this class,
     * with class initialization providing the locking.
     */
    private static class InstanceHolder {
        private static final NetWorkUtils sInstance = new NetWorkUtils();
    }

    private NetWorkUtils() {
    }

    public static NetWorkUtils getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Writes the shared instance and returns it for chaining, e.g.
     * getInstance().context(ctx).callback(cb).getHasVipPrivilege(); the context stays held by the
     * singleton until replaced.
     */
    public NetWorkUtils context(Context context) {
        InstanceHolder.sInstance.context = context;
        return InstanceHolder.sInstance;
    }

    /**
     * Only later getHasVipPrivilege and getGetVipDiscountInfo calls pick this up; the methods that
     * take a callback parameter ignore it.
     */
    public <T> NetWorkUtils callback(NetWorkUtils.Callback<T> callback) {
        this.callback = callback;
        return InstanceHolder.sInstance;
    }


    /**
     * Returns at once; the outcome reaches the shared callback on the main thread via
     * onPostExecute.
     */
    public void getHasVipPrivilege() {
        String url = context.getString(R.string.url_HasVipPrivilege);
        final Callback callback = this.callback;
        // THREAD_POOL_EXECUTOR lets this run in parallel with other tasks instead of queueing
        // behind them on AsyncTask's default serial executor.
        new AsyncTask<String, Integer, VipPrivilegeRes>() {
            @Override
            protected VipPrivilegeRes doInBackground(String... params) {
                String jsonStr;
                VipPrivilegeRes vipPrivilegeRes = null;
                // A download or parse exception is swallowed here and leaves the result null,
                // which onPostExecute reports as a failure.
                try {
                    jsonStr = new HttpDownload(params[0]).getContent();
                    printLog(params[0], jsonStr);
                    vipPrivilegeRes = new Gson().fromJson(jsonStr, VipPrivilegeRes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return vipPrivilegeRes;
            }

            @Override
            protected void onPostExecute(VipPrivilegeRes vipPrivilegeRes) {
                super.onPostExecute(vipPrivilegeRes);
                // Three outcomes: null (exception or empty body) fails with a fixed message, code
                // 1 succeeds, any other code fails with the response's toString().
                if (vipPrivilegeRes == null) {
                    callback.failed("network failed!");
                    printLog("", "network failed!");
                } else if (vipPrivilegeRes.getMsgCode() == 1) {
                    if (callback != null) {
                        callback.success(vipPrivilegeRes);
                    }
                } else {
                    if (callback != null) {
                        callback.failed(vipPrivilegeRes.toString());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public void getGetVipDiscountInfo(VipDiscountRes.VipDiscountType type) {
        // type.value() fills the URL template's placeholder; a null type throws
        // NullPointerException here, before any task starts.
        String url = String.format(context.getString(R.string.url_GetVipDiscountInfo), type.value());
        final Callback callback = this.callback;
        new AsyncTask<String, Integer, VipDiscountRes>() {
            @Override
            protected VipDiscountRes doInBackground(String... params) {
                String jsonStr;
                VipDiscountRes vipDiscountRes = null;
                try {
                    jsonStr = new HttpDownload(params[0]).getContent();
                    Log.e(TAG, jsonStr);
                    vipDiscountRes = new Gson().fromJson(jsonStr, VipDiscountRes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return vipDiscountRes;
            }

            @Override
            protected void onPostExecute(VipDiscountRes vipDiscountRes) {
                super.onPostExecute(vipDiscountRes);
                // Same outcome mapping as getHasVipPrivilege, except that a null result reports
                // just "failed".
                if (vipDiscountRes == null) {
                    callback.failed("failed");
                } else if (vipDiscountRes.getMsgCode() == 1) {
                    if (callback != null) {
                        callback.success(vipDiscountRes);
                    }
                } else {
                    if (callback != null) {
                        callback.failed(vipDiscountRes.toString());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

    }

    /**
     * Uses the callback passed here, not the shared one, and records the exception text so a
     * failure can say why.
     */
    public void updateUserVipStatue(Callback<VipUserStatus> callback) {
        String url=context.getString(R.string.url_Sys_UserVipStatus);
        new AsyncTask<String,Integer,VipUserStatus>(){
            private String error;

            @Override
            protected VipUserStatus doInBackground(String... params) {
                String str;
                VipUserStatus vipUserStatus=null;
                try {
                    str=new HttpDownload(params[0]).getContent();
                    Log.e(TAG, str);
                    vipUserStatus=new Gson().fromJson(str,VipUserStatus.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    // Kept for onPostExecute, which reports it on the main thread.
                    error = e.toString();
                }
                return vipUserStatus;
            }

            @Override
            protected void onPostExecute(VipUserStatus vipUserStatus) {
                super.onPostExecute(vipUserStatus);

                if (vipUserStatus==null){
                    // A null result with no recorded exception, such as an empty body parsed to
                    // null, falls back to "failed".
                    callback.failed(error != null ? error : "failed");
                }else if (vipUserStatus.getMsgCode()==1){
                    if (callback!=null){
                        callback.success(vipUserStatus);
                    }
                }else{
                    if (callback != null) {
                        callback.failed(vipUserStatus.toString());
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
    }

    /**
     * Download, parse and code check happen in CommonAsyncTask, which finds RankListResponse from
     * this anonymous class's type arguments; mkId fills the URL template.
     */
    public void getMKRank(int mkId, Callback<RankListResponse> callback) {
        String url = String.format(context.getString(R.string.url_GetMKRank), mkId);
        new CommonAsyncTask<String, Integer, RankListResponse>() {

            @Override
            protected void onSuccess(RankListResponse rankListResponse) {
                callback.success(rankListResponse);
            }

            @Override
            protected void onFailed(String s) {
                callback.failed(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

    }

    public void getMKHistory(int mkId,int currUserID, Callback<MKHistoryResponse> callback) {
        // currUserID is passed as a String, so the template's second placeholder must accept one;
        // %s does, while %d would throw IllegalFormatConversionException.
        String url = String.format(context.getString(R.string.url_GetMKHistory), mkId, currUserID + "");
        new CommonAsyncTask<String, Integer, MKHistoryResponse>() {
            @Override
            protected void onSuccess(MKHistoryResponse mkHistoryResponse) {
                callback.success(mkHistoryResponse);
            }

            @Override
            protected void onFailed(String s) {
                callback.failed(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

    }

    /**
     * 通关密卷
     */
    public void getTongGuanMiJuan(int currUserId, Callback<TongGuanMiJuanResponse> callback) {
        // Context.getString with format arguments applies String.format to the resource; it reads
        // the application context rather than the context field, so context() need not be called
        // first.
        final String url = ExamApplication.getInstance().getString(R.string.url_TongGuanMiJuan, currUserId + "");
        new CommonAsyncTask<String, Integer, TongGuanMiJuanResponse>() {
            @Override
            protected void onSuccess(TongGuanMiJuanResponse tongGuanMiJuanResponse) {
                callback.success(tongGuanMiJuanResponse);
            }

            @Override
            protected void onFailed(String s) {
                callback.failed(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * 通关密卷评论
     */
    public void getTongGuanMiJuanEval(int currUserId, int ScienceFold, int Count, Callback<MJCommentResponse> callback) {
        // The three integers fill the template in order: user id, ScienceFold, then Count.
        final String url = String.format(ExamApplication.getInstance().getString(R.string.url_TongGuanMiJuanEval), currUserId, ScienceFold, Count);
        new CommonAsyncTask<String, Integer, MJCommentResponse>() {
            @Override
            protected void onSuccess(MJCommentResponse mjCommentResponse) {
                callback.success(mjCommentResponse);
            }

            @Override
            protected void onFailed(String s) {
                callback.failed(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Subscribing starts the request at once: HttpObservableImpl downloads on an io thread and
     * observeOn delivers onNext, onError and onComplete on the main thread. Nothing is returned,
     * so the caller's only handle for cancelling is the Disposable passed to its onSubscribe.
     */
    private <Res extends Response> void getData(Observer<Res> observer, Class<Res> clazz, String url) {
        Observable.create(new HttpObservableImpl<>(url, clazz))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void getNewADInfo(Observer<ADResponse> observer) {
        getData(observer, ADResponse.class,
                ExamApplication.getInstance().getString(R.string.url_ad_list));
    }

    public void getVipZone(Observer<VipZoneResponse> observer) {
        getData(observer, VipZoneResponse.class,
                ExamApplication.getInstance().getString(R.string.url_GetVipZone));
    }

    /**
     * zoneCount is formatted into the template; the reply must parse as VipZoneDetailResponse with
     * message code 1 to reach onNext.
     */
    public void getVipZoneDetail(Observer<VipZoneDetailResponse> observer, int zoneCount) {
        getData(observer, VipZoneDetailResponse.class,
                String.format(ExamApplication.getInstance().getString(R.string.url_GetVipZoneDetail),
                        zoneCount));
    }

    public void getVipZoneDetailInfo(Observer<VipZoneDetailInfo> observer, int infoId) {
        getData(observer, VipZoneDetailInfo.class,
                String.format(ExamApplication.getInstance().getString(R.string.url_GetVipZoneDetailInfo),
                        infoId));
    }

    public void getNoticeList(Observer<AdNoticeList> observer) {
        getData(observer, AdNoticeList.class, ExamApplication.getInstance().getString(R.string.url_ad_notice_list));
    }

    /**
     * Inner AsyncTask that downloads params[0], parses it into the Res type found by reflection,
     * and routes the result to onSuccess or onFailed on the main thread. Params is bound to String
     * so the first argument is the URL, and as a non-static inner class each instance holds the
     * NetWorkUtils instance.
     */
    @SuppressWarnings("unchecked")
    abstract class CommonAsyncTask<Params extends String, Progress, Res extends Response> extends AsyncTask<Params, Progress, Res> {
        private String error;

        @Override
        protected Res doInBackground(Params... params) {
            String jsonStr;
            Res res = null;
            // The reflective lookup sits in this try too: it works only when the runtime class
            // directly extends CommonAsyncTask with concrete type arguments, as the anonymous
            // subclasses here do; a Res left as a type variable fails the Class cast, and that
            // failure is reported through onFailed.
            try {
                jsonStr = new HttpDownload(params[0]).getContent();
                Log.e(TAG, jsonStr);
                // the response class is the third type argument of the anonymous subclass
                Class<Res> resClazz = (Class<Res>) ((ParameterizedType) (this.getClass().getGenericSuperclass()))
                        .getActualTypeArguments()[2];

                res = new Gson().fromJson(jsonStr, resClazz);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                // Kept for onPostExecute, which reports it through onFailed on the main thread.
                error = e.toString();
            }
            return res;

        }

        @Override
        protected void onPostExecute(Res res) {
            super.onPostExecute(res);
            // Null covers both a caught exception, reported with its text, and a body Gson parsed
            // to null, reported as "failed".
            if (null == res) {
                onFailed(error != null ? error : "failed");
            } else if (res.getMsgCode() == 1) {
                onSuccess(res);
            } else {
                onFailed(res.toString());
            }
        }

        /**
         * Called on the main thread, and only for message code 1.
         */
        protected abstract void onSuccess(Res res);

        protected abstract void onFailed(String message);
    }

    /**
     * Logs a URL and its body at info level only when LOG_OPEN is true; it is false here, so these
     * calls write nothing.
     */
    private static void printLog(String url, String jsonStr) {
        if (LOG_OPEN) {
            Log.i(TAG, "url:" + url);
            Log.i(TAG, jsonStr);
        }
    }
}
