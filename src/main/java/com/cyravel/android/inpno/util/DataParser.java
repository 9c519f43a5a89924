/*
 * Loads configuration text from the app's assets or from a file path and turns it into model
 * lists. getDataFromAssets and getCloverDataFromSD open a stream and hand it to
 * convertInputStream2String, which reads it as UTF-8 lines. The list methods then parse the text
 * as a JSON array, mapping each object either through Gson or field by field. setColorInfo stores
 * the raw color configuration text through SPUtil instead of parsing it. Parse failures are caught
 * in every reader, so callers get null text or a partly or fully empty list rather than an
 * exception.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;

import com.google.gson.Gson;
import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.model.BandBean;
import com.cyravel.android.inpno.model.BandGsm;
import com.cyravel.android.inpno.model.BandNrBean;
import com.cyravel.android.inpno.model.BatchBean;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.obj.ProvinceObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件数据解析器
 */
public class DataParser {

    private static final String TAG = "DataParser";

    /**
     * Asset file names opened through getDataFromAssets.
     */
    private static final String BATCH_URL = "batch-json.txt";
    private static final String CLOVER_URL = "clover.json";
    private static final String BAND_URL = "band.cfg";
    private static final String BAND_NR_URL = "band_nr.cfg";
    private static final String BAND_GSM_URL = "band_gsm.cfg";
    private static final String CITIES = "cities.json";
    private static final String COLOR_INFO = "color_info.cfg";

    /**
     * Returns null when the asset cannot be opened or read, and every list parser passes that
     * result straight to the JSON parser. The stream is closed in finally even after a read
     * failure.
     */
    private static String getDataFromAssets(Context context, String filename) {
        String result = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filename);
            result = convertInputStream2String(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 从SD卡读取配置文件
     */
    public static String getCloverDataFromSD(String filePath) {
        String result = null;
        InputStream is = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                is = new FileInputStream(file);
                result = convertInputStream2String(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static List<ProvinceObject> getProvinceList(Context context) {
        List<ProvinceObject> mProvinceList = new ArrayList<>();
        String dataFromAssets = getDataFromAssets(context, CITIES);
        try {
            // Elements that are not JSON objects are skipped. Each object is serialised back to
            // text so Gson can map it onto ProvinceObject. A JSONException keeps the provinces
            // added before it.
            JSONArray jsonArray = new JSONArray(dataFromAssets);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    ProvinceObject province = new Gson().fromJson(jsonObject.toString(), ProvinceObject.class);
                    mProvinceList.add(province);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mProvinceList;
    }

    /**
     * 读取频段
     */
    public static List<BandBean> getBands(Context context) {
        String json = getDataFromAssets(context, BAND_URL);
        List<BandBean> bandBeanList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    BandBean bandBean = new Gson().fromJson(jsonObject.toString(), BandBean.class);
                    bandBeanList.add(bandBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bandBeanList;
    }

    /**
     * 5G
     * 读取频段
     */
    public static List<BandNrBean> getNrBands(Context context) {
        String json = getDataFromAssets(context, BAND_NR_URL);
        List<BandNrBean> bandBeanList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    BandNrBean bandBean = new Gson().fromJson(jsonObject.toString(), BandNrBean.class);
                    bandBeanList.add(bandBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bandBeanList;
    }

    /**
     * gsm
     * 读取频段
     */
    public static List<BandGsm> getBandsGsm(Context context) {
        String json = getDataFromAssets(context, BAND_GSM_URL);
        List<BandGsm> bandBeanList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    BandGsm bandBean = new Gson().fromJson(jsonObject.toString(), BandGsm.class);
                    bandBeanList.add(bandBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bandBeanList;
    }

    /**
     * 读取批次号
     */
    public static List<BatchBean> getBatchList(Context context) {
        List<BatchBean> mBatchList = new ArrayList<>();
        String batchStr = getDataFromAssets(context, BATCH_URL);
        try {
            JSONArray jsonArray = new JSONArray(batchStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                BatchBean batchBean = new BatchBean();
                batchBean.setDescription(jsonObject.optString("description"));
                batchBean.setModel(jsonObject.optString("model"));
                // optString turns a JSON number into text before Integer.parseInt, and a missing
                // key parses as 0. A value that is not integer text throws NumberFormatException,
                // which ends the loop and returns only the batches already added.
                batchBean.setBatchId(Integer.parseInt(jsonObject.optString("batchId", "0")));
                batchBean.setOperatorId(Integer.parseInt(jsonObject.optString("operatorId", "0")));
                batchBean.setSceneId(Integer.parseInt(jsonObject.optString("scene", "0")));
                batchBean.setMaxDuration(Integer.parseInt(jsonObject.optString("maxDuration", "0")));
                batchBean.setOrigin(Integer.parseInt(jsonObject.optString("origin", "0")));
                batchBean.setType(Integer.parseInt(jsonObject.optString("type", "0")));
                batchBean.setIsDel(Integer.parseInt(jsonObject.optString("isDel", "0")));
                mBatchList.add(batchBean);
            }
        } catch (JSONException | NumberFormatException e) {
        }
        return mBatchList;
    }

    /**
     * 读取站址
     */
    public static List<SiteBean> getSiteList(Context context) {
        List<SiteBean> mCloverList = new ArrayList<>();
        String cloverStr = getDataFromAssets(context, CLOVER_URL);
        try {
            JSONArray jsonArray = new JSONArray(cloverStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                SiteBean siteBean = new SiteBean();
                // Keys are matched exactly, including spaces and case. Latitude and longitude
                // parse as float with a default of 0, and "Carriers Num" stays text. As in
                // getBatchList, one bad number stops the loop and keeps only the earlier sites.
                siteBean.setSiteName(jsonObject.optString("SITE NAME"));
                siteBean.setLatitude(Float.parseFloat(jsonObject.optString("LATITUDE", "0")));
                siteBean.setLongitude(Float.parseFloat(jsonObject.optString("LONGITUDE", "0")));
                siteBean.setCellName(jsonObject.optString("Cell NAME"));
                siteBean.setPCI(Integer.parseInt(jsonObject.optString("PCI", "0")));
                siteBean.setENodeID(Integer.parseInt(jsonObject.optString("eNodeB ID", "0")));
                siteBean.setENodeIP(jsonObject.optString("eNodeB IP"));
                siteBean.setCellId(Integer.parseInt(jsonObject.optString("CELL ID", "0")));
                siteBean.setAntennaHeight(Integer.parseInt(jsonObject.optString("ANTENNA HEIGHT", "0")));
                siteBean.setActive(Integer.parseInt(jsonObject.optString("Active", "0")));
                siteBean.setPower(Integer.parseInt(jsonObject.optString("POWER", "0")));
                siteBean.setGroundHeight(Integer.parseInt(jsonObject.optString("GROUND HEIGHT", "0")));
                siteBean.setBeamWidth(Integer.parseInt(jsonObject.optString("3dB Power Beamwidth", "0")));
                siteBean.setAzimuth(Integer.parseInt(jsonObject.optString("AZIMUTH", "0")));
                siteBean.setCarriersNum(jsonObject.optString("Carriers Num"));
                mCloverList.add(siteBean);
            }
        } catch (JSONException | NumberFormatException e) {
        }
        return mCloverList;
    }

    /**
     * 读取颜色配置并保存
     */
    public static void setColorInfo(Context context) {
        String colorInfoStr = getDataFromAssets(context, COLOR_INFO);
        // Saves the unparsed text under "color_range" using the application context from MainApp,
        // not the context passed in, so it is null when the asset read failed.
        SPUtil.putString(MainApp.getInstance().getApplicationContext(), "color_range", colorInfoStr);
    }

    // input转换成String类型返回数据
    public static String convertInputStream2String(InputStream is) {
        // Always decodes as UTF-8.
        return convertInputStream2String(is, "UTF-8");
    }

    /**
     * If the encoding name is unsupported, the reader stays null and an empty string is returned.
     * readLine drops each line terminator and a "\n" is appended, so "a\r\nb" becomes "a\nb\n" and
     * empty input gives "". An IO error mid-read returns the lines read so far.
     */
    private static String convertInputStream2String(InputStream is, String coding) {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(is, coding));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (reader != null) {
            try {
                while (null != (line = reader.readLine())) {
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes the wrapped stream, so the callers' own close
                    // in finally runs on a stream that is already closed.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
