/*
 * Measures upload speed by generating a test file of a chosen size in megabytes and posting it to
 * UPLOAD_FILE_TEST_SPEED_URL, with a one-minute timeout and no progress dialog. The file is
 * created inside getRequestBody, so each build of the body rewrites it from scratch. Any non-null
 * response counts as success whatever its code, and a network error gives a plain false result.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;

import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetError;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadRateTask extends CyravelNetTask {

    private File csvFile;
    private int size;   //定义生成csv文件的大小，单位M

    /**
     * 生成的csv文件默认是50M
     */
    public UploadRateTask(Activity activity, File csvFile) {
        // Delegates with a size of 50.
        this(activity, csvFile, 50);
    }

    /**
     * @param size     生成csv文件的大小，单位M
     */
    public UploadRateTask(Activity activity, File csvFile, int size) {
        // Every instance runs with CALLBACK_NO_DIALOG, even when an Activity is supplied.
        super(activity, CALLBACK_NO_DIALOG);
        this.csvFile = csvFile;
        this.size = size;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    /**
     * url，不包含param
     */
    @Override
    public String getUrl() {
        return CicdiUrl.UPLOAD_FILE_TEST_SPEED_URL;
    }

    /**
     * @return 1分钟
     */
    @Override
    public int getTimeoutMs() {
        return 60000;
    }

    /**
     * 请求数据体：生成指定大小的测试文件
     */
    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> map = new HashMap<>();
        // Creates the test directory tree if it does not exist yet.
        File file = new File(Variable.FILE_DIRECTOR_TEST_UPLOAD);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file passed to the constructor is replaced here by testUpload.txt in that directory.
        // Any old copy is deleted so that createNewFile starts from nothing.
        csvFile = new File(file.getPath(), "testUpload.txt");
        if (csvFile.exists()) {
            csvFile.delete();
        }
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            if (csvFile.createNewFile()) {
                fos = new FileOutputStream(csvFile);
                fc = fos.getChannel();
                // Writing one zero byte at offset 1024*1024*size - 1 extends the file to exactly
                // size MB without writing the bytes before it. For size 50 the byte lands at
                // 52428799, giving a length of 52428800 bytes.
                fc.write(ByteBuffer.allocate(1), 1024 * 1024 * size - 1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the channel, then the stream. Both are null-checked because an early failure
            // can leave either one unopened.
            try {
                if (fc != null) {
                    fc.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        map.put("file", csvFile);
        return map;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        CyravelNetResult result;
        if (response != null) {
            // Success is any parsed body; the response code is not inspected.
            result = new BasicNetResult(true);
        } else {
            result = new BasicNetResult(false);
        }
        return result;
    }

    @Override
    public CyravelNetResult onNetErrorResponse(CyravelNetError netError) {
        return new BasicNetResult(false);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        // Each progress callback yields a false result carrying the value true.
        return new BasicNetResult(false, true);
    }
}
