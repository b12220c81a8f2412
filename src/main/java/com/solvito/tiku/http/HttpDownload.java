/*
 * Fetches HTTP resources for the app over HttpURLConnection. A URL is set through a constructor or
 * setUrl, and a string address is first remapped by setDebugUrl. getStream or getStreamGB2312 then
 * opens a connection that carries app and account headers. getContent and getContentgb2312 read
 * that stream into one string, getContentStream feeds it in chunks to a Listener, and download and
 * downFile fetch a given address directly. The url field is shared state: download and
 * getInputStreamFromURL overwrite it, so a later getStream call targets the last address either of
 * them used.
 */
package com.solvito.tiku.http;

import android.util.ArrayMap;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.AppChannelUtil;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.FileUtils;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.Utils;
import com.example.networkRequest.base.http.ApiConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络请求
 */
public class HttpDownload {
    /**
     * Log tag for download and the file and stream helpers; getStream logs its failures under this
     * tag too.
     */
    private final static String TAG = HttpDownload.class.getSimpleName();
    /**
     * Target address for getStream, getStreamGB2312 and the content readers built on them; it
     * stays null until a constructor or setUrl sets it.
     */
    private URL url;

    /**
     * Only the two-argument constructor sets this, and only getContentStream reads it.
     */
    private Listener mListener;

    /**
     * 构造函数
     */
    public HttpDownload() {
        // url stays null here, so getStream returns null and getContent returns an empty string
        // until setUrl is called.
        super();
    }

    /**
     * 构造函数
     *
     * @param pUrlStr 访问地址
     * @throws MalformedURLException 异常
     */
    public HttpDownload(String pUrlStr) throws MalformedURLException {
        setUrl(pUrlStr);
    }

    /**
     * 构造函数
     */
    public HttpDownload(String pUrlStr, Listener pListener) throws MalformedURLException {
        // The listener is stored first, but a MalformedURLException from setUrl still fails the
        // whole constructor.
        mListener = pListener;
        setUrl(pUrlStr);
    }

    //开发阶段返回地址
    public static String setDebugUrl(String URL) {
        String[] urls =
                {"https://api.quizhost.example", "https://weixin.quizhost.example"};
        String pUrlStr = URL;
        // Both checks test the original argument, and no address can start with both prefixes, so
        // at most one replacement applies.
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (URL.startsWith(url)) {
                if (url.equals(urls[0])) {
                    pUrlStr = URL.replace(urls[0], ExamApplication.url_api566);
                }
            }
            if (URL.startsWith(url)) {
                if (url.equals(urls[1])) {
                    pUrlStr = URL.replace(urls[1], ExamApplication.url_weixin566);
                }
            }
        }
        return pUrlStr;
    }

    /**
     * 构造函数
     *
     * @param pUrl 访问地址
     */
    public HttpDownload(URL pUrl) {
        // A URL object is stored as is and skips the setDebugUrl remapping that string addresses
        // get.
        setUrl(pUrl);
    }

    /**
     * 设置URL
     *
     * @param pUrlStr 访问地址
     * @throws MalformedURLException 异常
     */
    public void setUrl(String pUrlStr) throws MalformedURLException {

        // The remapping happens before parsing, so a MalformedURLException reflects the remapped
        // address.
        pUrlStr = setDebugUrl(pUrlStr);
        url = new URL(pUrlStr);
    }

    /**
     * 设置URL
     *
     * @param pUrl 访问地址
     */
    public void setUrl(URL pUrl) {
        url = pUrl;
    }

    /**
     * 获取Http的返回流
     *
     * @return Http返回流
     * @throws IOException             异常
     * @throws HttpDownloadException 异常
     */
    public InputStreamReader getStream() throws IOException, HttpDownloadException {
        // With no URL set, this returns null rather than throwing; getContent and getContentStream
        // treat that as an empty result.
        if (url == null) {
            return null;
        }
        HttpURLConnection urlConn = null;
        InputStreamReader isr = null;
        try {
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            // Each header value is read from app-wide state at call time, so a new token or
            // subject applies from the next request on.
            urlConn.setRequestProperty("Token", ExamApplication.getToken());
            urlConn.setRequestProperty("UserAgent", "android"+ "/"+Utils.getVersionCode(ExamApplication.getInstance()));
            urlConn.setRequestProperty("SubjectParentId", VersionConfig.getSubjectParent() + "");
            urlConn.setRequestProperty("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
            urlConn.setRequestProperty("SubjectLevel", "" + ExamApplication.SubjectLevel);
            urlConn.setRequestProperty("VersionNumber", Utils.getVersionNumber(ExamApplication.getInstance()) + "");
            urlConn.setRequestProperty("UserId", ExamApplication.getAccountInfo().userId + "");
            urlConn.setRequestProperty("SubjectId", ExamApplication.getAccountInfo().subjectId + "");
            urlConn.setRequestProperty("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance()) + "");
            urlConn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
            urlConn.setRequestProperty("TiKuType", "" + VersionConfig.geTikuType());
            urlConn.setRequestProperty("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
            urlConn.setRequestProperty("AppPackageId", "" + VersionConfig.getAppPackageId());
            urlConn.setRequestProperty("OAID", ExamApplication.getOAID());
            // A package name such as "com.solvito.exam" yields the Hqappid value "tk_wanexam".
            String str = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
            String channel = AppChannelUtil.INSTANCE.getChannel(ExamApplication.getInstance(), "");
            urlConn.setRequestProperty("Hqappid", "tk_wan" + str);
            urlConn.setRequestProperty("Hqqudao", channel);

            // Runs before connect and refreshes ApiConstant.commonHeads for this request; any
            // exception thrown here is wrapped below like a connection failure.
            showHandleMap();

            // Allows 15 seconds to connect and 15 seconds for each blocking read.
            urlConn.setConnectTimeout(15 * 1000);
            urlConn.setReadTimeout(15 * 1000);
            urlConn.connect();
        } catch (Exception e) {
            // Any failure during setup surfaces as HttpDownloadException with the original
            // message, including a failure while reading a header value.
            LogUtil.print(TAG, e.getMessage());
            throw new HttpDownloadException(e.getMessage());
        }
        // This call sits outside the try, so an IOException from the response propagates
        // unwrapped; HttpURLConnection throws one for an error status, for example. The caller
        // owns the returned reader and must close it.
        isr = new InputStreamReader(urlConn.getInputStream());
        return isr;
    }

    /**
     * Builds the same header names as getStream, reading every value again rather than copying it
     * from the connection. It logs them and stores the map in ApiConstant.commonHeads, so code
     * that reads that field gets matching headers.
     */
    private void showHandleMap() {
        ArrayMap<String, Object> paramsMap=new ArrayMap<>();
        paramsMap.put("Token", ExamApplication.getToken());
        paramsMap.put("UserAgent", "android"+ "/"+Utils.getVersionCode(ExamApplication.getInstance()));
        paramsMap.put("SubjectParentId", VersionConfig.getSubjectParent() + "");
        paramsMap.put("SubjectMergerId", VersionConfig.getSubjectMergerId() + "");
        paramsMap.put("SubjectLevel", ExamApplication.SubjectLevel+ "" );
        paramsMap.put("VersionNumber", Utils.getVersionNumber(ExamApplication.getInstance()) + "");
        paramsMap.put("UserId", ExamApplication.getAccountInfo().userId + "");
        paramsMap.put("SubjectId", ExamApplication.getAccountInfo().subjectId + "");
        paramsMap.put("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance()) + "");
        paramsMap.put("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
        paramsMap.put("TiKuType", VersionConfig.geTikuType() + "");
        paramsMap.put("WNKSubjectParentId", VersionConfig.getWNKSubjectParentId() + "");
        paramsMap.put("AppPackageId", VersionConfig.getAppPackageId() + "");
        paramsMap.put("OAID",ExamApplication.getOAID());
        String str = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
        String channel = AppChannelUtil.INSTANCE.getChannel(ExamApplication.getInstance(), "");
        paramsMap.put("Hqappid", "tk_wan" + str);
        paramsMap.put("Hqqudao", channel);
        // the token is left out of the logged copy
        ArrayMap<String, Object> logMap = new ArrayMap<>(paramsMap);
        logMap.remove("Token");
        LogUtil.print("httpHandel","handel参数 : "+ ExamApplication.getGsonInstance().toJson(logMap));
        // The full map is stored, token included, and each call replaces the field with a new map.
        ApiConstant.commonHeads=paramsMap;
    }

    /**
     * 获取Http的返回流
     *
     * @return Http返回流
     * @throws IOException             异常
     * @throws HttpDownloadException 异常
     */
    public InputStreamReader getStreamGB2312() throws IOException, HttpDownloadException {
        // Follows the same flow as getStream but sends a smaller header set, without OAID, Hqappid
        // or Hqqudao. It neither logs nor updates commonHeads, and it decodes the body as GB2312
        // instead of the platform default charset.
        if (url == null)
            return null;
        HttpURLConnection urlConn = null;
        InputStreamReader isr = null;

        try {
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setRequestProperty("Token", ExamApplication.getToken());
            urlConn.setRequestProperty("UserAgent", "android"+ "/"+Utils.getVersionCode(ExamApplication.getInstance()));
            urlConn.setRequestProperty("VersionNumber", Utils.getVersionNumber(ExamApplication.getInstance()) + "");
            urlConn.setRequestProperty("SubjectParentId", VersionConfig.getSubjectParent() + "");
            urlConn.setRequestProperty("SubjectMergerId", VersionConfig.getSubjectMergerId() + "");
            urlConn.setRequestProperty("SubjectLevel", ExamApplication.SubjectLevel+ "" );
            urlConn.setRequestProperty("UserId", ExamApplication.getAccountInfo().userId + "");
            urlConn.setRequestProperty("SubjectId", ExamApplication.getAccountInfo().subjectId + "");
            urlConn.setRequestProperty("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance()) + "");
            urlConn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
            urlConn.setRequestProperty("TiKuType", VersionConfig.geTikuType() + "");
            urlConn.setRequestProperty("WNKSubjectParentId", VersionConfig.getWNKSubjectParentId() + "");
            urlConn.setRequestProperty("AppPackageId", VersionConfig.getAppPackageId() + "");

            urlConn.setConnectTimeout(15 * 1000);
            urlConn.setReadTimeout(15 * 1000);
            urlConn.connect();
        } catch (Exception e) {
            throw new HttpDownloadException(e.getMessage());
        }
        isr = new InputStreamReader(urlConn.getInputStream(), "GB2312");
        return isr;
    }

    /**
     * 获得网页内容
     *
     * @return 网页内容(字符串)
     * @throws IOException
     *                获取异常
     * @throws HttpDownloadException
     *                 访问异常
     */
    public String getContent() throws IOException, HttpDownloadException {
        // Rejoins lines with "\n" after each one, so a body "a\r\nb" comes back as "a\nb\n". Line
        // terminators are normalised and a final newline is always added to a non-empty body.
        String rtStr = "";
        InputStreamReader isr = null;
        isr = getStream();
        if (isr == null)
            return "";
        BufferedReader br = null;
        String strTemp = "";
        try {
            br = new BufferedReader(isr);
            while ((strTemp = br.readLine()) != null)
                rtStr += strTemp + "\n";
        } finally {
            br.close();
        }
        // Hands the address and body to Utils.FilterContentResult, then logs the address and the
        // full response.
        Utils.FilterContentResult(url, rtStr);
        LogUtil.print("httpInfo", "接口url : " + url);
        LogUtil.print("httpJson", "接口url : " + url + "返回结果 : \n" + rtStr);
        return rtStr;
    }

    /**
     * Streams the body to the listener in chunks of at most 512 characters, sleeping time
     * milliseconds before each delivery. For example, a 1200-character body read in full-size
     * chunks arrives as 512, 512 and 176 characters, and with time 50 that adds about 150 ms.
     */
    public void getContentStream(long time) throws IOException, HttpDownloadException {
        InputStreamReader isr = getStream();
        if (isr == null)
            return;
        char[] buffer = new char[512];
        BufferedReader br = null;
        try {
            br = new BufferedReader(isr);
            int len = 0;
            String str = "";
            while ((len = br.read(buffer)) != -1) {
                str = new String(buffer, 0, len);
                if (mListener != null) {
                    // The sleep runs only when a listener exists, so without one the body is
                    // drained at full speed and discarded.
                    Thread.sleep(time);
                    mListener.setTv(str);
                }
            }
        } catch (Exception e) {
            // a failed read just ends the stream
        } finally {
            br.close();
            if (mListener != null) {
                // The end marker follows both a normal end and a swallowed failure, including an
                // interrupted sleep. It is not sent if getStream itself throws, because that
                // happens before the try.
                mListener.setTv("DOWN_111");
            }
        }
    }

    /**
     * setTv receives each text chunk in order, then the literal "DOWN_111" once streaming ends.
     */
    public interface Listener {
        void setTv(String text);
    }

    /**
     * 获得网页内容
     *
     * @return 网页内容(字符串)
     * @throws IOException
     *                获取异常
     * @throws HttpDownloadException
     *                 访问异常
     */
    public String getContentgb2312() throws IOException, HttpDownloadException {
        // Works like getContent but decodes GB2312 and skips the filter and logging steps.
        String rtStr = "";
        InputStreamReader isr = null;
        isr = getStreamGB2312();
        if (isr == null)
            return "";
        BufferedReader br = null;
        String strTemp = "";
        try {
            br = new BufferedReader(isr);
            while ((strTemp = br.readLine()) != null)
                rtStr += strTemp + "\n";
        } finally {
            br.close();
        }
        return rtStr;
    }

    /**
     * Fetches strUrl over a plain connection with no app headers and no timeouts set. Lines are
     * concatenated with no separator, so "a\nb" becomes "ab". Any failure is logged and whatever
     * text was read so far, possibly empty, is returned. It also replaces the url field.
     */
    public String download(String strUrl) {
        StringBuffer strBuffer = new StringBuffer();
        BufferedReader bufferedReader = null;
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream content = conn.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(content));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return strBuffer.toString();
    }

    /**
     * 加载网络图片
     *
     * @param strUrl   图片url
     * @param dirName  图片所在目录
     * @param fileName 文件名
     * @return 1 if the file already exists, 0 on success, -1 on failure
     */
    public int downFile(String strUrl, String dirName, String fileName) {
        // Returns 1 with no network access when the path dirName + fileName, joined by plain
        // concatenation, already exists. It returns -1 on an exception or when write2SDFromInput
        // gives no file, and 0 otherwise. Once a stream is obtained, it is closed here on every
        // path.
        FileUtils fileUtils = new FileUtils();
        InputStream inputStream = null;
        File file = null;
        try {
            if (fileUtils.isFileExist(dirName + fileName)) {
                return 1;
            }
            inputStream = getInputStreamFromURL(strUrl);
            file = fileUtils.write2SDFromInput(dirName, fileName, inputStream);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        if (file == null)
            return -1;
        return 0;
    }

    /**
     * 获取网络图片资源
     *
     * @param strUrl 图片url
     * @return 网络返回流
     */
    public InputStream getInputStreamFromURL(String strUrl) {
        // Returns null instead of throwing when the address is malformed or the connection fails;
        // the caller must close a non-null stream. The headers match getStream without OAID,
        // Hqappid and Hqqudao, and commonHeads is not updated.
        InputStream inputStream = null;
        try {
            setUrl(strUrl);
            url = new URL(strUrl);
            HttpURLConnection urlConn = null;
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.setRequestProperty("Token", ExamApplication.getToken());
            urlConn.setRequestProperty("UserAgent", "android"+ "/"+Utils.getVersionCode(ExamApplication.getInstance()));
            urlConn.setRequestProperty("SubjectParentId", VersionConfig.getSubjectParent() + "");
            urlConn.setRequestProperty("SubjectMergerId", "" + VersionConfig.getSubjectMergerId());
            urlConn.setRequestProperty("SubjectLevel", "" + ExamApplication.SubjectLevel);
            urlConn.setRequestProperty("VersionNumber", Utils.getVersionNumber(ExamApplication.getInstance()) + "");
            urlConn.setRequestProperty("UserId", ExamApplication.getAccountInfo().userId + "");
            urlConn.setRequestProperty("SubjectId", ExamApplication.getAccountInfo().subjectId + "");
            urlConn.setRequestProperty("FakesubjectParentId", VersionConfig.FakesubjectParentId(ExamApplication.getInstance()) + "");
            urlConn.setRequestProperty("DeviceNumberHeader", DeviceUuidFactory.getDeviceUuid().toString());
            urlConn.setRequestProperty("TiKuType", "" + VersionConfig.geTikuType());
            urlConn.setRequestProperty("WNKSubjectParentId", "" + VersionConfig.getWNKSubjectParentId());
            urlConn.setRequestProperty("AppPackageId", "" + VersionConfig.getAppPackageId());
            urlConn.setConnectTimeout(15 * 1000);
            urlConn.setReadTimeout(15 * 1000);
            // getInputStream connects implicitly, so no connect call is needed; the timeouts must
            // already be set before it runs.
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return inputStream;
    }
}
