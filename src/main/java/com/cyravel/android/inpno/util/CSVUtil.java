/*
 * Records timed rows to a CSV file and converts other CSV files into lists or database rows. A
 * single shared instance owns one open file at a time: startWrite asks an ICSVCallback for the
 * header, folder and name, opens the file through generateFile and generatePrinter, and starts a
 * Timer that pulls one row per period from the callback and appends it through printRecord.
 * pauseWrite and resumeWrite toggle a flag without touching the timer, and stopWrite ends the
 * cycle by cancelling the timer, closing the streams and either keeping or deleting the file.
 * mWriteLock guards the writer, printer, timer and flags across the caller and timer threads. The
 * static helpers read CSVs by column name, build one 43-column measurement row from cell and
 * location data, and write a whole CSV at once, while saveLteSql and getSiteList turn site CSVs
 * into SiteBean objects.
 */
package com.cyravel.android.inpno.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.obj.CellCdma;
import com.cyravel.android.inpno.obj.CellGeneralInfo;
import com.cyravel.android.inpno.obj.CellGsm;
import com.cyravel.android.inpno.obj.CellNr;
import com.cyravel.android.inpno.obj.CellWcdma;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

public class CSVUtil{
    /**
     * Created on first getInstance call; every field below belongs to that one shared instance.
     */
    private static CSVUtil mInstance;
    /**
     * File being recorded; stays set after stopWrite(true) so the caller receives it, and becomes
     * null after stopWrite(false).
     */
    private File mCSVFile;
    private CSVPrinter mCSVPrinter;
    private FileWriter mWriter;
    /**
     * Read by each timer tick; false makes ticks skip without cancelling the timer or closing the
     * file.
     */
    private boolean mWriteEnabled;
    /**
     * True from file creation or reopening until the first row is printed successfully, and set
     * back to true by stopWrite.
     */
    private boolean mBlank;
    private Timer mTimer;
    /**
     * Taken by startWrite, printRecord, stopWrite, pauseWrite and resumeWrite, so a timer tick
     * cannot print while another thread closes or replaces the printer.
     */
    private final Object mWriteLock = new Object();
    /**
     * Kept so stopWrite can clear the file path stored in the callback.
     */
    private ICSVCallback mCallback;

    public static CSVUtil getInstance() {
        if (mInstance == null){
            mInstance = new CSVUtil();
        }
        return mInstance;
    }

    /**
     * Samples once per second into a new file.
     */
    public void startWrite(ICSVCallback callback) {
        startWrite(callback, 1000);
    }

    /**
     * Always starts a new file; use the three-argument form to resume.
     */
    public void startWrite(ICSVCallback callback, int millis) {
        startWrite(callback, millis, true);
    }

    /**
     *
     * @param callback The callback interface
     * @param millis The time to get one record by callback
     * @param genNew
     *               true: to generate a new file for recording;
     *               false: to resume writing records to previous file
     */
    public void startWrite(final ICSVCallback callback, int millis, boolean genNew) {
        synchronized (mWriteLock) {
            mWriteEnabled = true;
            mCallback = callback;
            // When resuming, the period stored in the callback by generateFile
            // (setProcessPeriodMs) replaces the argument, so the reopened file keeps its original
            // sampling interval.
            if (!genNew && callback != null) {
                millis = callback.getProcessPeriodMs();
            }
            // Opens the file before the timer starts so the first tick finds a printer; if
            // generateFile gives up (null callback, empty header, folder or file not created), the
            // timer still runs but every tick skips because mCSVPrinter stays null.
            generateFile(callback, millis, genNew);
            // A zero or negative period starts no timer, since Timer.schedule rejects non-positive
            // periods; rows then arrive only through direct printRecord calls.
            if (millis > 0) {
                mTimer = new Timer();
                // Zero delay takes the first row at once, then one row every millis ms on the
                // Timer's own thread; with schedule rather than scheduleAtFixedRate, a slow
                // getOneRecord delays later rows instead of bunching them.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // These checks run without the lock, but printRecord checks the printer
                        // again under mWriteLock, so a tick that races stopWrite finds it null and
                        // writes nothing.
                        if (mWriteEnabled && callback != null && mCSVPrinter != null){
                            List<String> record = callback.getOneRecord();
                            printRecord(record);
                        }
                    }
                }, 0, millis);
            }

        }
    }

    /**
     * Appends one row and flushes at once, so every printed row is on disk even if recording ends
     * abruptly. A null record or a missing printer is ignored. An IOException is only logged and
     * leaves mBlank unchanged.
     */
    public void printRecord(List<String> record){
        synchronized (mWriteLock) {
            if (mCSVPrinter != null){
                if (record != null){
                    try {
                        mCSVPrinter.printRecord(record);
                        mCSVPrinter.flush();
                        // Cleared only after the row and flush succeed, so isBlank stays true for
                        // a file holding just its header.
                        mBlank = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean isBlank(){
        return mBlank;
    }

    /**
     * Returns the recorded file, or null when saveFile is false and the file was deleted. With no
     * open writer it only cancels a leftover timer.
     */
    public File stopWrite(boolean saveFile) {
        synchronized (mWriteLock) {
            // With no open writer, because writing never started or was already stopped, this
            // cancels any scheduled timer and returns the last file.
            if (mWriter == null) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                return mCSVFile;
            }
            // Clearing the flag and nulling mCSVPrinter under the lock stops ticks already queued;
            // they find no printer in printRecord.
            mWriteEnabled = false;
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Discarding deletes the file and drops the reference, so the method returns null.
            if (mCSVFile != null && !saveFile) {
                mCSVFile.delete();
                mCSVFile = null;
            }
            if (mWriter != null) {
                try {
                    mWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mWriter = null;
            }
            if (mCSVPrinter != null) {
                try {
                    mCSVPrinter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                mCSVPrinter = null;
            }
            // Clears the path that generateFile stored and that a later genNew false start would
            // reopen.
            if (mCallback != null) {
                mCallback.setProcessName("");
            }
        }
        mBlank = true;
        return mCSVFile;
    }

    /**
     * Creates or reopens the output file and its printer. It does nothing when the callback is
     * null or its header is null or empty, and in that case mBlank is left as it was.
     */
    private void generateFile(ICSVCallback callback, int millis, boolean genNew) {
        if (callback == null) {
            return;
        }
        String[] header = callback.getHeader();
        if (header != null && header.length > 0) {
            if (genNew) {
                String fileName = callback.getCSVFileName();
                // With no name from the callback, the current time in GMT+8 formatted as
                // yyyyMMddHHmmss gives a 14-digit name.
                if (TextUtils.isEmpty(fileName)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    fileName = sdf.format(new Date());
                }
                String fileDir = callback.getLogPath();
                // An empty log path falls back to Util.getOutdoorLogPath.
                if (TextUtils.isEmpty(fileDir)){
                    fileDir = Util.getOutdoorLogPath(MainApp.getInstance().getApplicationContext());
                }
                File folder = new File(fileDir);
                // If the folder is missing and cannot be created, the method returns with no file
                // and no printer.
                if (!folder.exists() && !folder.mkdirs()) {
                    return;
                }
                mCSVFile = new File(folder.getPath(), fileName + ".csv");
                // Finds a free name: if "x.csv" exists, it tries "x(2).csv", then "x(3).csv", and
                // so on until one does not exist.
                for (int i = 2; mCSVFile.exists() && i < Integer.MAX_VALUE; i++) {
                    mCSVFile = new File(folder.getPath(), fileName + "(" + i + ")" + ".csv");
                }
                try {
                    // createNewFile returning false skips setup without logging. On success, the
                    // absolute path and period are stored in the callback so a later genNew false
                    // start can reopen the same file at the same interval.
                    if (mCSVFile.createNewFile()) {
                        callback.setProcessName(mCSVFile.getAbsolutePath());
                        callback.setProcessPeriodMs(millis);
                        generatePrinter(header);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Reopens the path stored in the callback and passes no header, so the header line
                // is not written twice and new rows follow the old ones.
                mCSVFile = new File(callback.getProcessName());
                generatePrinter(null);
            }
            // Set even when reopening a file that already has rows, so isBlank reflects only rows
            // written since this start.
            mBlank = true;
        }
    }

    /**
     * Opens mCSVFile in append mode. With a header, CSVPrinter writes the header line when it is
     * constructed, which generateFile relies on for new files. An IOException is only logged.
     */
    private void generatePrinter(String[] header) {
        try{
            mWriter = new FileWriter(mCSVFile, true);
            CSVFormat format;
            if (header != null) {
                format = CSVFormat.DEFAULT.withHeader(header);
            } else {
                format = CSVFormat.DEFAULT;
            }
            mCSVPrinter = new CSVPrinter(mWriter, format);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer and file stay open; ticks skip until resumeWrite sets the flag again.
     */
    public void pauseWrite(){
        synchronized (mWriteLock) {
            mWriteEnabled = false;
        }
    }

    public void resumeWrite(){
        synchronized (mWriteLock) {
            mWriteEnabled = true;
        }
    }

    /**
     * Parses the file with a fixed column mapping (the Wi-Fi or default header from Variable,
     * chosen by isWifi) and skips its first line. Each record is then reduced to the columns named
     * in header, in that order. For example, a two-name header yields a two-element array per row,
     * with element i taken from column header[i]. Returns null when the file is missing, header is
     * null, or reading fails.
     */
    public static List<String[]> read(File csvFile, String[] header, boolean isWifi){
        List<String[]> csvData = null;
        if (csvFile != null && csvFile.exists() && header != null){
            CSVFormat formator = CSVFormat.DEFAULT.withHeader(isWifi ? Variable.WIFI_CSV_HEADER : Variable.DEFAULT_CSV_HEADER).withSkipHeaderRecord();
            FileReader fileReader = null;
            CSVParser parser = null;
            try {
                fileReader = new FileReader(csvFile);
                parser = new CSVParser(fileReader, formator);
                // getRecords loads every record into memory before the projection loop.
                List<CSVRecord> records = parser.getRecords();
                csvData = new ArrayList<>();
                for (CSVRecord record : records) {
                    String[] shortRecord = new String[header.length];
                    for (int i = 0; i < header.length; i++){
                        try{
                            // An IllegalArgumentException for a name the record cannot supply is
                            // logged and leaves that slot null instead of dropping the row.
                            shortRecord[i] = record.get(header[i]);
                        } catch (IllegalArgumentException ex){
                            ex.printStackTrace();
                        }
                    }
                    csvData.add(shortRecord);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileReader != null){
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (parser != null){
                    try {
                        parser.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return csvData;
    }

    /**
     * Imports a GBK-encoded site CSV into Realm. It uses the Excel CSV format with the LTE header
     * as the mapping and skips the file's first line. Returns false when the file is missing, when
     * no records are read (the file is then deleted), or when no row parses. Rows with a missing
     * column or an unparsable number are logged and skipped.
     */
    public boolean saveLteSql(String myFilePath,Context myContext){
        boolean bSuccess=true;
        long a = System.currentTimeMillis();
        String[] header = Variable.LTE_CSV_HEADER;
        CSVFormat formator = CSVFormat.EXCEL.withHeader(header).withSkipHeaderRecord();
        CSVParser parser = null;
        InputStreamReader inputStreamReader = null;
        File file =new File(myFilePath);

        if (!file.exists()) {
            bSuccess = false;
        }else{
            List<CSVRecord> records = new ArrayList<>();
            try {
                // Read as GBK, unlike getSiteList, which reads with the platform default charset.
                inputStreamReader = new InputStreamReader(new FileInputStream(file.getPath()),"GBK");
                parser = new CSVParser(inputStreamReader,formator);
                // Any parse or I/O exception is swallowed, leaving records empty, which leads to
                // the file being deleted below.
                records.addAll(parser.getRecords());
            } catch (Exception e) {
            } finally {
                if (inputStreamReader != null){
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {
                    }
                }
                if (parser != null){
                    try {
                        parser.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (records == null || records.isEmpty()){
                file.delete();
                bSuccess = false;
            }else{
                ArrayList<SiteBean> siteBeanList = new ArrayList<>();
                for (CSVRecord record:records
                     ) {
                    try {
                        SiteBean siteBean = new SiteBean();
                        siteBean.setCi(record.get("ci"));
                        siteBean.setSiteName(record.get("site_name"));
                        siteBean.setLongitude(Double.parseDouble(record.get("longitude")));
                        siteBean.setLatitude(Double.parseDouble(record.get("latitude")));
                        siteBean.setCellName(record.get("cell_name"));
                        siteBean.setPCI(Integer.parseInt(record.get("pci")));
                        siteBean.setEARFCN(Integer.parseInt(record.get("earfcn")));
                        siteBean.setENodeID(Integer.parseInt(record.get("enodeb_id")));
                        siteBean.setENodeIP(record.get("enodeb_ip"));
                        siteBean.setCellId(Integer.parseInt(record.get("cell_id")));
                        siteBean.setPower(Integer.parseInt(record.get("power")));
                        siteBean.setAntennaHeight(Integer.parseInt(record.get("antenna_height")));
                        siteBean.setAzimuth(Integer.parseInt(record.get("azimuth")));
                        siteBean.setGroundHeight(Integer.parseInt(record.get("ground_height")));
                        siteBean.setArea_id(record.get("area_id"));
                        siteBean.setOperator_id(record.get("operator_id"));
                        siteBean.setElec_tilt(Float.parseFloat(record.get("elec_tilt")));
                        siteBean.setMech_tilt(Float.parseFloat(record.get("mech_tilt")));
                        siteBean.setType(record.get("type"));
                        siteBean.setActive(Integer.parseInt(record.get("active")));
                        siteBean.setBeamWidth(Integer.parseInt(record.get("3db_power_beamwidth")));
                        siteBean.setCarriersNum(record.get("carriers_num"));
                        siteBeanList.add(siteBean);
                    }catch (Exception e){
                        Log.i("CSVUTIL>>>>",e.getMessage());
                    }

                }
                if (siteBeanList == null || siteBeanList.isEmpty()){
                    bSuccess = false;
                }else {
                    long b = System.currentTimeMillis();
                    // Begins a transaction on the default Realm unless that instance already has
                    // one open.
                    Realm realm = Realm.getDefaultInstance();

                    if(realm.isClosed() || (!realm.isInTransaction())){
                        realm.beginTransaction();
                    }
                    // Removes every stored SiteBean whose operator_id matches the first parsed row
                    // before inserting, so sites missing from the new file disappear. Rows of
                    // other operators in the same file do not trigger their own delete.
                    realm.where(SiteBean.class).equalTo("operator_id", siteBeanList.get(0).getOperator_id()).findAll()
                            .deleteAllFromRealm();
                    long d = System.currentTimeMillis();
                    realm.copyToRealmOrUpdate(siteBeanList);
                    realm.commitTransaction();
                    realm.close();
                    // d minus a is the time in ms from the start of the method to just before the
                    // insert.
                    Log.i("CSVUTIL","a==="+a+">>>>>b ===="+b+">>>>>> d === "+d+">>>>>时长 ====="+(d-a));
                }
            }
        }
            return bSuccess;

    }


    /**
     * Parses fileName in Variable.FILE_DIRECTOR_LTE into SiteBean objects with the same column
     * rules as saveLteSql, but with the default CSV format and platform charset, and with no
     * database write. Failing rows are dropped silently. A missing file gives an empty list, and a
     * file with no records is deleted. Synchronized on the instance, not on mWriteLock.
     */
    public synchronized ArrayList<SiteBean>getSiteList(String fileName){

        ArrayList<SiteBean> siteBeanList = new ArrayList<>();
        String[] header = Variable.LTE_CSV_HEADER;
        CSVFormat formator = CSVFormat.DEFAULT.withHeader(header).withSkipHeaderRecord();
        FileReader fileReader = null;
        CSVParser parser = null;
        File file =new File(Variable.FILE_DIRECTOR_LTE,fileName);
        if (file.exists()) {
            List<CSVRecord> records = new ArrayList<>();
            try {
                fileReader = new FileReader(file.getPath());
                parser = new CSVParser(fileReader,formator);
                records.addAll(parser.getRecords());
            } catch (Exception e) {
            } finally {
                if (fileReader != null){
                    try {
                        fileReader.close();
                    } catch (Exception e) {
                    }
                }
                if (parser != null){
                    try {
                        parser.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (records == null || records.isEmpty()){
                file.delete();
            }else{

                for (CSVRecord record:records
                     ) {
                    try {
                        SiteBean siteBean = new SiteBean();
                        siteBean.setCi(record.get("ci"));
                        siteBean.setSiteName(record.get("site_name"));
                        siteBean.setLongitude(Double.parseDouble(record.get("longitude")));
                        siteBean.setLatitude(Double.parseDouble(record.get("latitude")));
                        siteBean.setCellName(record.get("cell_name"));
                        siteBean.setPCI(Integer.parseInt(record.get("pci")));
                        siteBean.setEARFCN(Integer.parseInt(record.get("earfcn")));
                        siteBean.setENodeID(Integer.parseInt(record.get("enodeb_id")));
                        siteBean.setENodeIP(record.get("enodeb_ip"));
                        siteBean.setCellId(Integer.parseInt(record.get("cell_id")));
                        siteBean.setPower(Integer.parseInt(record.get("power")));
                        siteBean.setCarriersNum(record.get("carriers_num"));
                        siteBean.setAntennaHeight(Integer.parseInt(record.get("antenna_height")));
                        siteBean.setAzimuth(Integer.parseInt(record.get("azimuth")));
                        siteBean.setGroundHeight(Integer.parseInt(record.get("ground_height")));
                        siteBean.setBeamWidth(Integer.parseInt(record.get("3db_power_beamwidth")));
                        siteBean.setActive(Integer.parseInt(record.get("active")));
                        siteBean.setArea_id(record.get("area_id"));
                        siteBean.setOperator_id(record.get("operator_id"));
                        siteBean.setElec_tilt(Float.parseFloat(record.get("elec_tilt")));
                        siteBean.setMech_tilt(Float.parseFloat(record.get("mech_tilt")));
                        siteBean.setType(record.get("type"));
                        siteBeanList.add(siteBean);
                    }catch (Exception e){
                    }

                }
            }
        }
        return siteBeanList;
    }

    /**
     * Builds one measurement row, or returns null when cellInfo is null. It always yields 43
     * values in a fixed order: 19 common columns, then 6 GSM/WCDMA, 9 CDMA/shared, and 9 NR. The
     * callback header must list columns in the same order.
     */
    public static List<String> getOneRecord(CellGeneralInfo cellInfo, BDLocation loc, String txDevice, long rxBytes, long txBytes) {
        List<String> items = null;
        if (cellInfo != null) {
            items = new ArrayList<>();
            // A missing location uses 0,0, which still goes through bd09_To_Gps84 below.
            double lat = loc == null?0:loc.getLatitude();
            double lon = loc == null?0:loc.getLongitude();

            LatLng position = GPSConverterUtils.bd09_To_Gps84(lat, lon);
            lat = position.latitude;
            lon = position.longitude;

            String mainCellName = CellUtil.transferCell2Generation(cellInfo.getMainCell());
            String lac = "";
            String bsic = "";
            String arfcn = "";
            String ecio = "";
            String rx = "";
            String sid = "";
            String nid = "";
            String cid = "";
            String psc = "";
            String uarfcn = "";
            String rx_gsm = "";
            String rx_umts = "";
            String ecio_gsm = "";
            String ecio_umts = "";
            String snr = "";

            String nr_pci="";
            String nr_tac="";
            String nr_freq="";
            String nr_arfcn="";
            String nr_band="";
            String nr_duplex_mode="";
            String nr_rsrp="";
            String nr_rsrq="";
            String nr_sinr="";
            // Only the branch matching getMainCell fills its fields; the rest stay empty strings.
            // cid is shared by all three branches, and ecio is never assigned.
            if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoGsm")) {
                CellGsm curCell = cellInfo.getCellInfoGsm();
                lac = curCell.getLac();
                bsic = curCell.getBsic();
                arfcn = curCell.getArfcn();
                cid = curCell.getCellId();
                rx = curCell.getRx();
            }
            if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoCdma")) {
                CellCdma curCell = cellInfo.getCellInfoCdma();
                sid = curCell.getSid();
                nid = curCell.getNid();
                cid = curCell.getCid();
                snr = curCell.getSnr();
                rx_gsm = curCell.getRx2g();
                ecio_gsm = curCell.getEcio2g();
                rx_umts = curCell.getRx3g();
                ecio_umts = curCell.getEcio3g();
            }
            if (TextUtils.equals(cellInfo.getMainCell(), "CellInfoWcdma")) {
                CellWcdma curCell = cellInfo.getCellInfoWcdma();
                uarfcn = curCell.getUarfcn();
                psc = curCell.getPsc();
                lac = curCell.getLac();
                cid = curCell.getCi();
                rx = curCell.getRx();
            }

            // NR columns are filled whenever NR info exists, whatever the main cell type is.
            CellNr curCellNr = cellInfo.getCellInfoNr();
            if (curCellNr != null) {
                nr_pci = curCellNr.getmPci();
                nr_tac = curCellNr.getmTac();
                nr_freq = curCellNr.getFreq();
                nr_arfcn = curCellNr.getmNrArfcn();
                nr_band = curCellNr.getBand();
                nr_duplex_mode = curCellNr.getDuplex_mode();
                nr_rsrp = curCellNr.getmSsRsrp();
                nr_rsrq = curCellNr.getmSsRsrq();
                nr_sinr = curCellNr.getmSsSinr();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            items.add("" + sdf.format(new Date()));                     // 采样时间
            items.add(mainCellName);                                        // 服务小区类型
            // Longitude is written before latitude.
            items.add("" + Util.formatLatLon(lon));                                        // 经度
            items.add("" + Util.formatLatLon(lat));                                        // 纬度
            // Always empty.
            items.add("");                                        // 海拔
            items.add("" + cellInfo.getTac());                                        // TAC/LAC
            items.add("" + cellInfo.getPci());                                        // PCI/PSC/SC
            items.add("" + cellInfo.getCqi());                                        // CQI
            items.add("" + cellInfo.getCid());                   // ECI/CI/BID
            // Integer.MAX_VALUE and Integer.MIN_VALUE mark a missing RSRP and produce an empty
            // cell; SINR has no such check and is written as is.
            items.add((cellInfo.getRsrp() != Integer.MAX_VALUE && cellInfo.getRsrp() != Integer.MIN_VALUE)?("" + cellInfo.getRsrp()):"");                                    // RSRP
            items.add("" + cellInfo.getSinr());                                    // SINR/Ecio
            items.add((cellInfo.getRsrq() != Integer.MAX_VALUE && cellInfo.getRsrq() != Integer.MIN_VALUE)?("" + cellInfo.getRsrq()):"");                                    // RSRQ
            items.add(cellInfo.getFreq() == null? "" : ("" + cellInfo.getFreq()));                                    // Frequency
            items.add(cellInfo.getEARFCN());                                    // EARFCN/DL ARFCN
            items.add(cellInfo.getCellBand());                                    // Band
            // A negative byte count produces an empty cell.
            items.add((rxBytes>=0)?(rxBytes+""):"");                                        // 下行速率
            items.add((txBytes>=0)?(txBytes+""):"");                                        // 上行速率
            items.add(txDevice);                                        // 联网方式
            items.add(cellInfo.getNeighbors());                                    // 邻区信息

            items.add(lac);                                                 // Gsm 原始分析table

            items.add(bsic);
            items.add(arfcn);
            items.add(ecio);
            items.add(rx);
            items.add(psc);                                                 // Wcdma 原始分析table

            items.add(uarfcn);
            items.add(sid);
            items.add(nid);
            items.add(cid);
            items.add(rx_gsm);
            items.add(ecio_gsm);
            items.add(rx_umts);
            items.add(ecio_umts);
            items.add(snr);

            items.add(nr_pci);
            items.add(nr_tac);
            items.add(nr_freq);
            items.add(nr_arfcn);
            items.add(nr_band);
            items.add(nr_duplex_mode);
            items.add(nr_rsrp);
            items.add(nr_rsrq);
            items.add(nr_sinr);
        }
        return items;
    }

    /**
     * Supplies everything startWrite needs and stores the state it needs to resume. A null or
     * empty getHeader stops file creation, and empty getLogPath or getCSVFileName values fall back
     * to defaults.
     */
    public interface ICSVCallback{

        String[] getHeader();

        String getLogPath();

        String getCSVFileName();

        /**
         * Called on the Timer thread once per period; a null return writes nothing for that tick.
         */
        List<String> getOneRecord();

        /**
         * Holds the absolute path of the current file; generateFile sets it, a genNew false start
         * reads it, and stopWrite clears it.
         */
        String getProcessName();

        void setProcessName(String name);

        /**
         * Read on resume to restore the period that setProcessPeriodMs stored when the file was
         * created.
         */
        int getProcessPeriodMs();

        void setProcessPeriodMs(int millis);
    }


    /**
     * 把数据导入到CSV文件中
     * @param headers   头部标题
     * @param data  数据
     * @param filePath  文件路径，包含名字
     */
    public static void writeCsv(String[] headers, List<String[]> data, String filePath){

        // Overwrites filePath, encoded as UTF-8, writing headers as the first row and then each
        // array as one row; null data writes only the headers. An IOException is only logged.
        try {
            // Replaces the library's default CRLF record separator with "\n"; the comma delimiter
            // is already the default.
            CSVFormat formator = CSVFormat.DEFAULT.withRecordSeparator("\n").withDelimiter(',');
            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter fileWriter = new OutputStreamWriter(fos, "UTF-8");
            CSVPrinter csvPrinter = new CSVPrinter(fileWriter, formator);
            csvPrinter.printRecord(headers);
            if (data != null) {
                for (String[] line : data) {
                    // The cast spreads the array into separate values instead of passing it as a
                    // single value.
                    csvPrinter.printRecord((Object[])line);
                }
            }
            csvPrinter.flush();
            // Closing the printer also closes the OutputStreamWriter and the FileOutputStream
            // under it.
            csvPrinter.close();
            System.out.println("CSV文件创建成功,文件路径:" + filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a fixed four-row sample under three fixed column names to nfc/12.csv in external
     * storage.
     */
    public static void get() {


        //标题数据
        String[] headers = {"你好", "哈哈", "嘿嘿"};

        ArrayList<String[]> dataArr = new ArrayList<>();

        //添加内容
        String[] data1 = {"name", "age", "address"};
        String[] data2 = {"gaga", "21123", "hawdadei"};
        String[] data3 = {"sg", "23134", "wer2asda"};
        String[] data4 = {"sefsasasfaff", "512316", "yu123123i"};
        dataArr.add(data1);
        dataArr.add(data2);
        dataArr.add(data3);
        dataArr.add(data4);

        //csv文件数据
        String csvfilepath = Environment.getExternalStorageDirectory().getPath()+"/nfc/12.csv";

        //创建文件
        File file = new File(csvfilepath);
        if(!file.exists()) {
            try {
                // Returns when createNewFile reports false; an IOException is only logged, and
                // writeCsv still runs and handles its own failure.
                if(!file.createNewFile()) return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        writeCsv(headers, dataArr, csvfilepath);
    }


    /**
     * Maps columns by headers without skipping a line, so a header line in the file comes back as
     * the first ordinary record. Returns null when the file cannot be opened or read.
     */
    public static List<CSVRecord> readCSV(String filepath, String[] headers) {
        CSVFormat formator = CSVFormat.DEFAULT.withHeader(headers);
        FileReader fileReader = null;
        CSVParser csvFileParser = null;
        List<CSVRecord> csvRecords = null;

        try {
            fileReader = new FileReader(filepath);
            csvFileParser = new CSVParser(fileReader, formator);
            csvRecords = csvFileParser.getRecords();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (csvFileParser != null) {
                try {
                    csvFileParser.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return csvRecords;
    }

    /**
     * Reads inpno/3.csv in external storage with three fixed column names and logs each record's
     * three values joined by "----", or a fixed message when nothing is read.
     */
    public static void getList() {
        //标题数据
        String[] headers = {"你好", "哈哈", "嘿嘿"};

        //csv文件数据
        String csvfilepath = Environment.getExternalStorageDirectory().getPath() + "/inpno/3.csv";
        List<CSVRecord> csvRecords = readCSV(csvfilepath, headers);
        if (csvRecords != null && !csvRecords.isEmpty()) {
            for (CSVRecord csvRecord : csvRecords) {
                Log.e("devuser", csvRecord.get("你好") + "----" + csvRecord.get("哈哈") + "----" + csvRecord.get("嘿嘿"));
            }
        } else {
            Log.e("devuser", "无数据");
        }
    }
}
