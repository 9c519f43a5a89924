package com.cyravel.android.inpno;


import android.content.Context;

import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.IndoorFileStateBean;
import com.cyravel.android.inpno.obj.OutdoorFileStateBean;
import com.cyravel.android.inpno.obj.WifiFileStateBean;
import com.cyravel.android.inpno.util.CSVUtil;
import com.cyravel.android.inpno.util.SPUtil;


import io.realm.Realm;
import io.realm.RealmObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Writes logs as the road, indoor and Wi-Fi test screens do: their header and folder through CSVUtil's
 * writer, rows as CSVUtil.getOneRecord builds them, and the Realm records they store.
 */
public final class TestLogs implements CSVUtil.ICSVCallback {
    private final String[] header;
    private final String dir, name;

    private TestLogs(String[] header, String dir, String name) {
        this.header = header;
        this.dir = dir;
        this.name = name;
    }

    /** Writes name.csv under dir; its modification time is set minutesAgo back, to order the lists. */
    public static File write(String[] header, String dir, String name, int minutesAgo, List<List<String>> rows) {
        CSVUtil csv = CSVUtil.getInstance();
        csv.startWrite(new TestLogs(header, dir, name), 0);
        for (List<String> row : rows) csv.printRecord(row);
        File file = csv.stopWrite(true);
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    /** Three LTE rows of a road-test log. */
    public static List<List<String>> roadRows() {
        return Arrays.asList(lte(-95, 8, -10, 1000, 200, null), lte(-85, 12, -9, 2000, 400, null), lte(-105, 2, -13, 3000, 600, null));
    }

    /** A road-test row of an LTE cell (NR values when nrRsrp is not null), as CSVUtil.getOneRecord writes it. */
    public static List<String> lte(int rsrp, float sinr, int rsrq, long rx, long tx, String nrRsrp) {
        CellGeneralInfo info = new CellGeneralInfo();
        info.setMainCell("CellInfoLte");
        info.setRsrp(rsrp);
        info.setSinr(sinr);
        info.setRsrq(rsrq);
        if (nrRsrp != null) {
            com.cyravel.android.inpno.obj.CellNr nr = new com.cyravel.android.inpno.obj.CellNr();
            nr.setmSsRsrp(nrRsrp);
            nr.setmSsRsrq("-11");
            nr.setmSsSinr("12.5");
            info.setCellInfoNr(nr);
        }
        return CSVUtil.getOneRecord(info, null, "LTE", rx, tx);
    }

    /** The same row with the floor-plan position in place of the coordinates, as IndoorActivity writes it. */
    public static List<String> indoor(int rsrp, float sinr, int rsrq, float x, float y) {
        List<String> row = lte(rsrp, sinr, rsrq, -1, -1, null);
        row.set(2, String.valueOf(x));
        row.set(3, String.valueOf(y));
        return row;
    }

    public static List<String> wifi(String time, float x, float y, int rssi) {
        return Arrays.asList(time, String.valueOf(x), String.valueOf(y), String.valueOf(rssi), "72", "6", "aa:bb:cc:dd:ee:ff", "2437");
    }

    /** RoadActivity.saveRealm's record. */
    public static void outdoorRecord(File csv, String status) {
        OutdoorFileStateBean bean = new OutdoorFileStateBean();
        bean.setFileName(csv.getName());
        bean.setCreateTime(time(csv));
        bean.setFileSize(csv.length());
        bean.setStatus(status);
        bean.setCities("1101");
        bean.setDesc(csv.getName().replace(".csv", ""));
        bean.setIntervalMs(1000);
        bean.setOperatorId(86002);
        bean.setScene("道路");
        store(bean);
    }

    /** IndoorActivity.saveRealm's record and picture config; the floor plan is a small PNG copy. */
    public static void indoorRecord(Context context, File csv, File picture) {
        IndoorFileStateBean bean = new IndoorFileStateBean();
        bean.setProjectId(SPUtil.getInt(context, "project_id", 0));
        planRecord(bean, csv, picture);
    }

    /** WifiActivity.saveRealm's record and picture config. */
    public static void wifiRecord(File csv, File picture) {
        planRecord(new WifiFileStateBean(), csv, picture);
    }

    /** The fields that both floor-plan tests save, and the picture config. */
    private static void planRecord(WifiFileStateBean bean, File csv, File picture) {
        bean.setFileName(csv.getName());
        bean.setCreateTime(time(csv));
        bean.setFileSize(csv.length());
        bean.setImagePath(picture.getPath());
        bean.setStatus("");
        bean.setDesc(csv.getName().replace(".csv", ""));
        bean.setScene("楼宇");
        store(bean);
        store(new PicConfigBean(csv.getName(), picture.getPath(), "", null));
    }

    /** A floor-plan image in the folder the photo picker saves to. */
    public static File picture(String name) throws Exception {
        File file = new File(Variable.FILE_DIRECTOR_PIC, name);
        file.getParentFile().mkdirs();
        Files.copy(new File("src/main/res/drawable-xhdpi/icon_resource_xls.png").toPath(), file.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static String time(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
    }

    private static void store(RealmObject bean) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
        realm.close();
    }

    @Override
    public String[] getHeader() {
        return header;
    }

    @Override
    public String getLogPath() {
        return dir;
    }

    @Override
    public String getCSVFileName() {
        return name;
    }

    @Override
    public List<String> getOneRecord() {
        return null;
    }

    @Override
    public String getProcessName() {
        return "";
    }

    @Override
    public void setProcessName(String name) {
    }

    @Override
    public int getProcessPeriodMs() {
        return 0;
    }

    @Override
    public void setProcessPeriodMs(int millis) {
    }
}
