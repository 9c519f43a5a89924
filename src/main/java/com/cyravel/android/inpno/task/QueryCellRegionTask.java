/*
 * Queries the cells inside a map region given by two LatLng corners, a project id and an operator
 * id. Each entry of the "data" array is mapped into a SiteBean field by field. Code "0000" with a
 * non-empty array gives a successful result holding a List<SiteBean>. Code "0000" with an empty or
 * missing array gives a failure with code "7878". Code "9615" gives a failure carrying the server
 * code and "msg". Any other code, or a null response, gives a plain failure.
 */
package com.cyravel.android.inpno.task;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.task.frw.BasicNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCellRegionTask extends JsonTaskBase {
    /**
     * from and to must be non-null, because getRequestBody reads their latitude and longitude
     * directly.
     */
    private LatLng from, to;
    private int projectId,operatorId;

    public QueryCellRegionTask(Activity activity, LatLng from, LatLng to, int projectId,int operatorId) {
        super(activity);
        this.from = from;
        this.to = to;
        this.projectId = projectId;
        this.operatorId = operatorId;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return CicdiUrl.QUERY_CELL_REGION_URL;
    }

    @Override
    public Map<String, Object> getRequestBody() {
        Map<String, Object> params = new HashMap<>();
        // Coordinates are sent as doubles taken from the LatLng fields. For example, from (30.1,
        // 120.2) and to (30.3, 120.5) send fromLatitude 30.1, fromLongitude 120.2, toLatitude 30.3
        // and toLongitude 120.5.
        params.put("fromLatitude", from.latitude);
        params.put("fromLongitude", from.longitude);
        params.put("toLatitude", to.latitude);
        params.put("toLongitude", to.longitude);
        // projectId is sent as a string while operatorId is sent as a number, so the JSON types
        // differ, e.g. "projectId":"12" but "operatorId":3.
        params.put("projectId", String.valueOf(projectId));
        params.put("operatorId", operatorId);
        return params;
    }

    @Override
    public CyravelNetResult onNetResponse(JSONObject response) {
        if (response != null) {
            String code = response.optString("code");
            String message;
            if (TextUtils.equals(code, "0000")) {
                JSONArray dataObj = response.optJSONArray("data");
                if (dataObj != null && dataObj.length() > 0) {
                    List<SiteBean> cellBeanList = new ArrayList<>();
                    // The list keeps the order of the JSON array.
                    for (int i = 0; i < dataObj.length(); i++) {
                        JSONObject cellObj = dataObj.optJSONObject(i);
                        SiteBean siteBean = new SiteBean();
                        // Missing keys fall back to the org.json opt defaults: an empty string for
                        // optString, 0 for optInt and NaN for optDouble.
                        siteBean.setCarriersNum(cellObj.optString("carriers_num"));
                        siteBean.setAzimuth(cellObj.optInt("azimuth"));
                        // The JSON key "dbPowerBeamwidth" feeds the bean's beam width.
                        siteBean.setBeamWidth(cellObj.optInt("dbPowerBeamwidth"));
                        siteBean.setGroundHeight(cellObj.optInt("groundHeight"));
                        siteBean.setPower(cellObj.optInt("power"));
                        siteBean.setActive(cellObj.optInt("active"));
                        siteBean.setAntennaHeight(cellObj.optInt("antennaHeight"));
                        // Each entry must carry "cellId" as a decimal integer string, e.g.
                        // "12345". Otherwise Integer.parseInt throws NumberFormatException, which
                        // propagates out of this method.
                        siteBean.setCellId(Integer.parseInt(cellObj.optString("cellId")));
                        siteBean.setPCI(cellObj.optInt("pci"));
                        siteBean.setCellName(cellObj.optString("cellName"));
                        siteBean.setLongitude(cellObj.optDouble("longitude"));
                        siteBean.setLatitude(cellObj.optDouble("latitude"));
                        siteBean.setSiteName(cellObj.optString("siteName"));
                        siteBean.setCi(cellObj.optString("ci"));
                        siteBean.setEARFCN(cellObj.optInt("earfcn"));
                        // Tilts arrive as doubles and are narrowed to float; a missing key stays
                        // NaN after the cast.
                        siteBean.setElec_tilt((float) cellObj.optDouble("elecTilt"));
                        siteBean.setENodeID(cellObj.optInt("enodebId"));
                        siteBean.setENodeIP(cellObj.optString("enodebIp"));
                        siteBean.setMech_tilt((float) cellObj.optDouble("mechTilt"));
                        siteBean.setType(cellObj.optString("type"));
                        cellBeanList.add(siteBean);
                    }
                    return new BasicNetResult(true, cellBeanList);
                } else {
                    // no cells found in the region
                    return new BasicNetResult(false, null, "7878", null);
                }
            } else if (TextUtils.equals(code, "9615")) {
                // Only for this code is the server message kept. Other non-"0000" codes fall
                // through to a failure with no code or message.
                message = response.optString("msg");
                return new BasicNetResult(false, null, code, message);
            }
        }
        return new BasicNetResult(false);
    }

    @Override
    public CyravelNetResult onNetProgress(Progress progress) {
        return null;
    }
}
