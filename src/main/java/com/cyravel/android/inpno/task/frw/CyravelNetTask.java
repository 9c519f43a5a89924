/*
 * Base for one HTTP call sent with OkGo. Subclasses supply the URL, method, body, content type and
 * timeout, and turn replies, errors and progress into CyravelNetResult objects. The constructor
 * picks one OkGo callback from the Activity and callback type. execute then builds a GET or POST
 * request, adds headers, arms an optional timer and sends the request with that callback. setTag
 * and setLoadingType are read inside execute, so they must be set first. The listener is read each
 * time a callback fires, and without one, results are dropped.
 */
package com.cyravel.android.inpno.task.frw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.callback.DialogCallback;
import com.cyravel.android.inpno.callback.JsonCallback;
import com.cyravel.android.inpno.util.NetFramework;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;

import org.json.JSONObject;

public abstract class CyravelNetTask {

    private static final String TAG = "CyravelNetTask";
    protected static final int METHOD_GET = 0;
    protected static final int METHOD_POST = 1;
    public static final int CALLBACK_NORMAL = 0;
    public static final int CALLBACK_DOWNLOAD = 1;
    public static final int CALLBACK_NO_DIALOG = 2;
    public static final int LOADING_TYPE_NONE = 0;
    public static final int LOADING_TYPE_NORMAL = 1;

    private Activity mActivity;
    private AbsCallback mCallback;
    /**
     * Holds this so the anonymous callbacks can hand the outer task to the listener.
     */
    private CyravelNetTask mTask;
    private int mCallbackType = CALLBACK_NORMAL;
    private int taskId = 0;
    private OnResultListener onResultListener;
    /**
     * Compared only with LOADING_TYPE_NONE in execute; any other value shows the dialog.
     */
    private int loadingType = 0;
    /**
     * Timeout timer for the current call; taskResult cancels and clears it when a real result
     * comes first.
     */
    private Timer mTimer;
    private Object tag;

    public CyravelNetTask() {
        this(null);
    }

    public CyravelNetTask(Activity activity) {
        this(activity, CALLBACK_NORMAL);
    }

    public CyravelNetTask(Activity activity, int callbackType) {
        this(activity, callbackType, "", "");
    }

    /**
     * With an Activity, NORMAL selects the dialog callback, DOWNLOAD the file callback and
     * NO_DIALOG the plain JSON callback. Any other type leaves mCallback null.
     */
    public CyravelNetTask(Activity activity, int callbackType, String destFileDir, String destFileName) {
        this.mActivity = activity;
        this.mTask = this;
        this.mCallbackType = callbackType;
        if (mActivity != null) {
            if (mCallbackType == CALLBACK_NORMAL) {
                initDialogCallback();
            } else if (mCallbackType == CALLBACK_DOWNLOAD) {
                initDownloadCallback(destFileDir, destFileName);
            } else if (mCallbackType == CALLBACK_NO_DIALOG) {
                initJsonCallback();
            }
        } else {
            // Without an Activity, every type except NO_DIALOG, including NORMAL, gets the file
            // callback. For example, new task(null) yields FileCallback("", "") from the shorter
            // constructors.
            if (mCallbackType == CALLBACK_NO_DIALOG) {
                initJsonCallback();
            } else {
                initDownloadCallback(destFileDir, destFileName);
            }
        }
    }

    private void initDialogCallback() {
        // The dialog callback takes the Activity so it can show its loading dialog.
        mCallback = new DialogCallback<JSONObject>(mActivity) {

            @Override
            public void onSuccess(Response<JSONObject> response) {
                // A null body produces no listener call at all.
                if (response.body() != null) {
                    if (onResultListener != null) {
                        CyravelNetResult result = onNetResponse(response.body());
                        taskResult(mTask, result);
                        // Runs after the listener has the result, re-reading the same body for
                        // session-ending codes.
                        taskError(response.body());
                    }
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                if (onResultListener != null) {
                    // Wrapping the exception gives onNetErrorResponse a classified errorType
                    // rather than a raw throwable.
                    CyravelNetError error = new CyravelNetError(response.getException());
                    CyravelNetResult result = onNetErrorResponse(error);
                    taskResult(mTask, result);
                    taskError(response.body());
                }
            }
        };
    }

    private void initJsonCallback() {
        mCallback = new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    if (onResultListener != null) {
                        CyravelNetResult result = onNetResponse(response.body());
                        taskResult(mTask, result);
                        taskError(response.body());
                    }
                }
            }

            @Override
            public void onError(Response<JSONObject> response) {
                // The parent's error handling runs before the listener is told.
                super.onError(response);
                if (onResultListener != null) {
                    CyravelNetError error = new CyravelNetError(response.getException());
                    CyravelNetResult result = onNetErrorResponse(error);
                    taskResult(mTask, result);
                    taskError(response.body());
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                if (onResultListener != null) {
                    onResultListener.onResult(mTask,onNetProgress(progress));
                }
            }
        };
    }

    private void initDownloadCallback(String destFileDir, String destFileName) {
        mCallback = new FileCallback(destFileDir, destFileName) {
            @Override
            public void onSuccess(Response<File> response) {
                if (response.body() != null) {
                    if (onResultListener != null) {
                        // onNetResponse gets an empty JSONObject; the downloaded File is not
                        // passed on, and no session-code check is made.
                        CyravelNetResult result = onNetResponse(new JSONObject());
                        taskResult(mTask, result);
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                if (onResultListener != null) {
                    CyravelNetError error = new CyravelNetError(response.getException());
                    CyravelNetResult result = onNetErrorResponse(error);
                    taskResult(mTask, result);
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                if (onResultListener != null) {
                    onResultListener.onResult(mTask,onNetProgress(progress));
                }
            }
        };
    }

    /**
     * Cancelling first stops a pending timeout from firing once a real result is delivered.
     * Callers check onResultListener for null before calling.
     */
    private void taskResult(CyravelNetTask task, CyravelNetResult result) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        onResultListener.onResult(task, result);
    }

    /**
     * optString yields an empty string when "code" is missing, which matches neither code. For
     * example, {"code":"1006"} with an Activity broadcasts the logout action with extra code=1006;
     * without an Activity nothing is sent.
     */
    private void taskError(JSONObject result) {
        if (result != null) {
            String code = result.optString("code");
            if (TextUtils.equals(code, "1005") || TextUtils.equals(code, "1006")) {
                if (mActivity!=null) {
                    Intent broadcast = new Intent("com.cyravel.android.inpno.login.out");
                    broadcast.putExtra("code", code);
                    mActivity.sendBroadcast(broadcast);
                }
            }
        }
    }

    public void setId(int id) {
        this.taskId = id;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getId() {
        return taskId;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public final void execute() {
        // Only the dialog callback has a dialog. The default loadingType of 0 hides it, so a task
        // must set LOADING_TYPE_NORMAL to show one.
        if (mCallback != null && mCallback instanceof DialogCallback) {
            if (loadingType == LOADING_TYPE_NONE) {
                ((DialogCallback) mCallback).setShowDialog(false);
            } else {
                ((DialogCallback) mCallback).setShowDialog(true);
            }
        }
        Request request;
        String url = getUrl();
        // An empty or null URL sends nothing, starts no timer and never calls the listener.
        if (!TextUtils.isEmpty(url)) {
            // Any method value other than METHOD_POST is sent as a GET.
            if (getMethod() == METHOD_POST) {
                request = getPostRequest(url);
            } else {
                request = OkGo.get(url);
            }
            // The tag is what cancelRequest, including the timeout path, uses to cancel this
            // request.
            if (tag != null) {
                request.tag(tag);
            }
            // The token header is added only when a token is set; x-type is always sent.
            String token = Variable.TOKEN;
            if (!TextUtils.isEmpty(token)) {
                request.headers("x-access-token", token);
            }
            request.headers("x-type", "APP");
            int timeout = getTimeoutMs();
            // A timeout of zero or less skips both the network timeout setting and the timer.
            // Without an Activity, the application context is used instead.
            if (timeout > 0) {
                Context context = mActivity != null ? mActivity : MainApp.getInstance().getApplicationContext();
                NetFramework.setTimeout(context, timeout);
                // A second execute on the same task replaces the earlier timer, so only the latest
                // call can time out.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // This final copy lets the task cancel its own timer even after mTimer has been
                // cleared or replaced.
                final Timer timer = new Timer();
                mTimer = timer;
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        TimeoutException timeoutException = new TimeoutException();
                        final CyravelNetError error = new CyravelNetError(timeoutException);
                        // The timer thread is not the UI thread, so the listener is reached
                        // through runOnUiThread. Without an Activity, no timeout result is
                        // delivered, but the dialog step and cancellation still run.
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (onResultListener != null) {
                                        onResultListener.onResult(mTask, onNetErrorResponse(error));
                                    }
                                }
                            });
                        }
                        if (mCallback != null && mCallback instanceof DialogCallback) {
                            ((DialogCallback) mCallback).onFinish();
                        }
                        cancelRequest();
                    }
                }, timeout);
            }
            // OkGo reports back through the callback chosen in the constructor.
            request.execute(mCallback);
        }
    }

    /**
     * A null body sends a POST without parameters. For "application/json", the whole map is
     * serialised by Gson; any other content type turns each entry into a form parameter.
     */
    private Request getPostRequest(String url) {
        Request request;
        request = OkGo.post(url);
        Map<String, Object> requestBody = getRequestBody();
        if (requestBody == null) {
            return request;
        }
        String contentType = getContentType();
        if (TextUtils.equals(contentType, "application/json")) {
            ((PostRequest) request).upString(new Gson().toJson(requestBody), MediaType.parse(contentType));
        } else {
            for (Map.Entry<String, Object> entry : requestBody.entrySet()) {
                // A File array becomes one multi-file parameter under the same key.
                if (entry.getValue() instanceof File[]) {
                    File[] dealTypeFile = (File[]) entry.getValue();
                    ((PostRequest) request).addFileParams(entry.getKey(), Arrays.asList(dealTypeFile));
                } else if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    ((PostRequest) request).params(entry.getKey(), file);
                } else if (entry.getValue() instanceof String) {
                    ((PostRequest) request).params(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof ArrayList) {
                    // Lists are expanded into indexed keys. For example, key "img" holding two
                    // Files becomes "img[0]" and "img[1]". Items that are not Files must be
                    // Strings for the cast to succeed.
                    ArrayList list = (ArrayList) entry.getValue();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) instanceof File) {
                                File file = (File) list.get(i);
                                ((PostRequest) request).params(entry.getKey() + "[" + i + "]", file);
                            } else {
                                ((PostRequest) request).params(entry.getKey() + "[" + i + "]", (String) list.get(i));
                            }
                        }
                    }
                } else {
                    ((PostRequest) request).params(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Multipart is forced only for exactly "multipart/form-data"; otherwise OkGo picks the
            // body form.
            if (TextUtils.equals(contentType,"multipart/form-data")){
                ((PostRequest) request).isMultipart(true);
            }
        }
        return request;
    }


    /**
     * Cancels by tag only, so a task with no tag has nothing to cancel.
     */
    public void cancelRequest() {
        if (tag != null) {
            OkGo.getInstance().cancelTag(tag);
        }
    }

    /**
     * Final results, errors, timeouts and progress updates all arrive through this single method.
     */
    public interface OnResultListener {
        void onResult(CyravelNetTask netTask, CyravelNetResult result);
    }

    /**
     * Milliseconds; zero or less disables the timer.
     */
    public abstract int getTimeoutMs();

    public abstract String getUrl();

    /**
     * For downloads, this receives an empty JSONObject.
     */
    public abstract CyravelNetResult onNetResponse(JSONObject body);

    public abstract CyravelNetResult onNetErrorResponse(CyravelNetError error);

    /**
     * Called for upload progress in the plain JSON callback and download progress in the file
     * callback; the dialog callback never calls it.
     */
    public abstract CyravelNetResult onNetProgress(Progress progress);

    public abstract Map<String, Object> getRequestBody();

    public abstract String getContentType();

    public abstract int getMethod();
}
