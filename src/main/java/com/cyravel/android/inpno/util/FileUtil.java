/*
 * Static helpers that turn recorded test CSV files into ReportData summaries, plus formatting of
 * sizes and speeds, copying a file and ordering files. Both report builders read rows through
 * CSVUtil and resolve the color ranges, falling back to JSON saved under "color_range" in
 * SharedPreferences, which also refreshes Variable.COLOR_INFO. They then derive the total test
 * time from the first column, using parseLogTime when it holds date text. Each metric value is
 * counted into a per-range bucket via getValueRange and its max, min and average are packed into
 * LotusData.
 */
package com.cyravel.android.inpno.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyravel.android.inpno.MainApp;
import com.cyravel.android.inpno.Variable;
import com.cyravel.android.inpno.model.LotusData;
import com.cyravel.android.inpno.model.ReportData;
import com.cyravel.android.inpno.model.SysColorRangeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FileUtil {

    /**
     * Byte count shown as B, KB or MB; from 100KB up to 1MB the decimal is dropped, e.g. 500 gives
     * "500Byte", 1536 gives "1.5KB", 204800 gives "200KB" and 1572864 gives "1.5MB".
     */
    public static String getFileSize(long size) {
        String fileSize;
        // Zero and negative sizes both show as "0kb".
        if (size <= 0) return "0kb";
        DecimalFormat df = new DecimalFormat("#");
        if (size < 1024) {
            fileSize = df.format((double) size) + "Byte";
        } else if (size < 102400) {
            df = new DecimalFormat("#.#");
            fileSize = df.format((double) size / 1024) + "KB";
        } else if (size < 1048576) {
            fileSize = df.format((double) size / 1024) + "KB";
        } else {
            df = new DecimalFormat("#.#");
            fileSize = df.format((double) size / 1048576) + "MB";
        }
        return fileSize;
    }

    /**
     * Outdoor default: isIndoor is false, which only matters when timestamps are date text.
     */
    public static ReportData generateReportData(File file, SysColorRangeInfo colorRangeInfo) {
        return generateReportData(file, colorRangeInfo, false);
    }

    /**
     * 生成报表数据
     *
     * @param colorRangeInfo 指标参数
     * @return 返回ReportData对象
     */
    public static ReportData generateReportData(File file, SysColorRangeInfo colorRangeInfo, boolean isIndoor) {
        // Returns null if no color ranges can be resolved or fewer than three rows are read;
        // otherwise every metric and the total time are filled in one pass.
        List<String[]> strings = CSVUtil.read(file, new String[]{
                "log_time",
                "rsrp",
                "sinr",
                "rsrq",
                "download_rate",
                "upload_rate",
                "nr_rsrp",
                "nr_rsrq",
                "nr_sinr"
        }, false);
        // 如果指标参数颜色范围数据为空，尝试从SharedPreferences中重新获取
        SysColorRangeInfo rangeInfo;
        if (colorRangeInfo == null) {
            // The caller may pass null, so the ranges are rebuilt from the JSON saved in
            // SharedPreferences.
            String rangeStr = SPUtil.getString(MainApp.getInstance().getApplicationContext(), "color_range");
            if (TextUtils.isEmpty(rangeStr)) {
                return null;
            }
            rangeInfo = new Gson().fromJson(rangeStr, SysColorRangeInfo.class);
            // The global is updated even when parsing yields null, before the null check returns.
            Variable.COLOR_INFO = rangeInfo;
            if (rangeInfo == null) return null;
        } else {
            rangeInfo = colorRangeInfo;
        }

        // At least three rows are required, which keeps the reads of rows 1 and 2 below in bounds.
        if (strings == null || strings.size() <= 2) {
            return null;
        } else {
            ReportData reportData = new ReportData();
            reportData.setRangeInfo(rangeInfo);

            // 文件名
            String fileName = file.getName();
            // The file name must contain ".csv", otherwise lastIndexOf returns -1 and substring
            // throws.
            fileName = fileName.substring(0, fileName.lastIndexOf(".csv"));
            reportData.setName(fileName);

            // 测试时间
            String column = strings.get(0)[0];
            if (column != null) {
                if (column.contains(":")) { // 时间格式为 2019-04-01 11:10:20
                    parseLogTime(strings, isIndoor, reportData);
                } else {    // 时间格式为 43524655356
                    // Epoch-millisecond timestamps; a name ending in "_" uses last minus first,
                    // otherwise the row interval times the row count is used.
                    long mill = Long.parseLong(column);
                    if (fileName.endsWith("_")) {
                        long millD = Long.parseLong(strings.get(strings.size() - 1)[0]);
                        reportData.setTotalTime(millD - mill);
                    } else {
                        long mill2 = Long.parseLong(strings.get(1)[0]);
                        // A gap under 500 ms between rows 0 and 1 is not trusted, so the row 0 to
                        // row 2 gap is used instead, e.g. 0, 300 and 2000 ms over 61 rows gives
                        // 2000 × 60 = 120000.
                        if (mill2 - mill < 500) {
                            long mill3 = Long.parseLong(strings.get(2)[0]);
                            int count = strings.size();
                            reportData.setTotalTime((mill3 - mill) * (count - 1));
                        } else {
                            int count = strings.size();
                            // E.g. rows at 0 and 1000 ms with 60 rows give 60000 ms.
                            reportData.setTotalTime((mill2 - mill) * count);
                        }
                    }
                }
            }

            ArrayList<SysColorRangeInfo.ColorRangeBean> rsrpRange = rangeInfo.getRsrp();      // 4G RSRP指标范围
            ArrayList<SysColorRangeInfo.ColorRangeBean> sinrRange = rangeInfo.getSinr();      // 4G SINR指标范围
            ArrayList<SysColorRangeInfo.ColorRangeBean> rsrqRange = rangeInfo.getRsrq();      // 4G RSRQ指标范围
            ArrayList<SysColorRangeInfo.ColorRangeBean> ulRange = rangeInfo.getUl();          // 上行指标范围
            ArrayList<SysColorRangeInfo.ColorRangeBean> dlRange = rangeInfo.getDl();          // 下行指标范围

            // 4G Rsrp指标各个颜色范围统计数据
            long[] rsrps = new long[rsrpRange.size()];

            // 4G Sinr指标各个颜色范围统计数据
            long[] sinrs = new long[sinrRange.size()];

            // 4G Rsrq指标各个颜色范围统计数据
            long[] rsrqs = new long[rsrqRange.size()];

            // 上行指标各个颜色范围统计数据
            long[] uls = new long[ulRange.size()];

            // 下行指标各个颜色范围统计数据
            long[] dls = new long[dlRange.size()];

            // 5G srp指标各个颜色范围统计数据
            long[] srps = new long[rsrpRange.size()];

            // 5G srq指标各个颜色范围统计数据
            long[] srqs = new long[rsrqRange.size()];

            // 5G sinr指标各个颜色范围统计数据
            long[] sinrsS = new long[sinrRange.size()];

            // Max starts at the lowest value and min at the highest, so the first parsed value
            // replaces both; any left unchanged are reset to 0 after the loop.
            long rxMax = Long.MIN_VALUE;
            long rxMin = Long.MAX_VALUE;
            long rxTotal = 0;
            long txMax = Long.MIN_VALUE;
            long txMin = Long.MAX_VALUE;
            long txTotal = 0;
            long rx;
            long tx;
            float rsrp4g = -Float.MAX_VALUE;
            float rsrpSmin4g = Float.MAX_VALUE;
            float totalRsrp = 0f;
            float rsrqMax4g = -Float.MAX_VALUE;
            float rsrqMin4g = Float.MAX_VALUE;
            float totalRsrq = 0f;
            float sinr4g = -Float.MAX_VALUE;
            float sinrMin4g = Float.MAX_VALUE;
            float totalSinr = 0f;

            float rsrpMax = -Float.MAX_VALUE;
            float rsrpMin = Float.MAX_VALUE;
            float totalSrp = 0f;
            float srqMax = -Float.MAX_VALUE;
            float srqMin = Float.MAX_VALUE;
            float totalSrq = 0f;

            float srq;
            float sinrMax = -Float.MAX_VALUE;
            float sinrMin = Float.MAX_VALUE;
            float totalSinrS = 0f;
            float sinr;
            int currentRsrp;
            int variance;
            int currentRsrq;
            int currentSrp;
            int currentSrq;
            int countRx = 0;
            int countTx = 0;
            // Signal fields share one try block, so a parse or index failure skips the rest of
            // that row's signal fields while values already counted from it stay.
            for (String[] s : strings) {
                try {
                    currentRsrp = Integer.parseInt(s[1]);
                    rsrp4g = currentRsrp > rsrp4g ? currentRsrp : rsrp4g;
                    rsrpSmin4g = currentRsrp < rsrpSmin4g ? currentRsrp : rsrpSmin4g;
                    totalRsrp += currentRsrp;
                    // A null or empty range list gives -1, which makes the bucket increment throw
                    // ArrayIndexOutOfBoundsException, caught below.
                    variance = getValueRange(rsrpRange, currentRsrp);
                    rsrps[variance]++;

                    // An empty 4G SINR counts as 0 in the total and bucket but is kept out of max
                    // and min.
                    if (!TextUtils.isEmpty(s[2])) {
                        sinr = Float.parseFloat(s[2]);
                        sinr4g = sinr > sinr4g ? sinr : sinr4g;
                        sinrMin4g = sinr < sinrMin4g ? sinr : sinrMin4g;
                    } else {
                        sinr = 0f;
                    }
                    totalSinr += sinr;
                    variance = getValueRange(sinrRange, sinr);
                    sinrs[variance]++;
                    currentRsrq = Integer.parseInt(s[3]);
                    rsrqMax4g = currentRsrq > rsrqMax4g ? currentRsrq : rsrqMax4g;
                    rsrqMin4g = currentRsrq < rsrqMin4g ? currentRsrq : rsrqMin4g;
                    totalRsrq += currentRsrq;
                    variance = getValueRange(rsrqRange, currentRsrq);
                    rsrqs[variance]++;


                    // 5G RSRP values outside ±1000 become 0 and still enter max, min, total and
                    // the bucket, which uses the 4G RSRP ranges.
                    currentSrp = Integer.parseInt(s[6]);
                    if (currentSrp < -1000 || currentSrp > 1000) {
                        currentSrp = 0;
                    }
                    rsrpMax = currentSrp > rsrpMax ? currentSrp : rsrpMax;
                    rsrpMin = currentSrp < rsrpMin ? currentSrp : rsrpMin;
                    totalSrp += currentSrp;
                    variance = getValueRange(rsrpRange, currentSrp);
                    srps[variance]++;
                    // The 5G RSRQ gets the same ±1000 clamp and uses the 4G RSRQ ranges.
                    currentSrq = Integer.parseInt(s[7]);
                    if (currentSrq < -1000 || currentSrq > 1000) {
                        currentSrq = 0;
                    }
                    srqMax = currentSrq > srqMax ? currentSrq : srqMax;
                    srqMin = currentSrq < srqMin ? currentSrq : srqMin;
                    totalSrq += currentSrq;
                    variance = getValueRange(rsrqRange, currentSrq);
                    srqs[variance]++;

                    if (!TextUtils.isEmpty(s[8])) {
                        // The 5G SINR uses the 4G SINR ranges.
                        srq = Float.parseFloat(s[8]);
                        // 超出范围的值按0计，不参与最大最小值统计
                        if (srq > 200 || srq < -200) {
                            srq = 0;
                        } else {
                            sinrMax = srq > sinrMax ? srq : sinrMax;
                            sinrMin = srq < sinrMin ? srq : sinrMin;
                        }
                    } else {
                        srq = 0f;
                    }
                    totalSinrS += srq;
                    variance = getValueRange(sinrRange, srq);
                    sinrsS[variance]++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                }
                // Speeds have their own try blocks, so a bad signal field does not drop the row's
                // speed. Parse and index errors are caught here.
                try {
                    // Only rows whose download value parses add to countRx, so its average ignores
                    // bad rows, unlike the signal averages, which divide by the full row count.
                    rx = Long.parseLong(s[4]);
                    rxMax = rx > rxMax ? rx : rxMax;
                    rxMin = rx < rxMin ? rx : rxMin;
                    rxTotal += rx;
                    variance = getValueRange(dlRange, rx);
                    dls[variance]++;
                    countRx++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                }
                try {
                    tx = Long.parseLong(s[5]);
                    txMax = tx > txMax ? tx : txMax;
                    txMin = tx < txMin ? tx : txMin;
                    txTotal += tx;
                    variance = getValueRange(ulRange, tx);
                    uls[variance]++;
                    countTx++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                }
            }
            reportData.setRsrps(rsrps);
            reportData.setSinrs(sinrs);
            reportData.setRsrqs(rsrqs);
            reportData.setUls(uls);
            reportData.setDls(dls);
            reportData.setNrRsrps(srps);
            reportData.setNrRsrqs(srqs);
            reportData.setNrSinrs(sinrsS);

            // 处理异常值
            if (Math.abs(rsrp4g + Float.MAX_VALUE) <= 1e-8f) {
                // A max still at -Float.MAX_VALUE means no value was parsed, so it is reported as
                // 0.
                rsrp4g = 0f;
            }
            if (Math.abs(rsrqMax4g + Float.MAX_VALUE) <= 1e-8f) {
                rsrqMax4g = 0f;
            }
            if (Math.abs(sinr4g + Float.MAX_VALUE) <= 1e-8f) {
                sinr4g = 0f;
            }
            // A min still at Float.MAX_VALUE likewise means no data and becomes 0.
            if (Math.abs(rsrpSmin4g - Float.MAX_VALUE) <= 1e-8f) {
                rsrpSmin4g = 0f;
            }
            if (Math.abs(rsrqMin4g - Float.MAX_VALUE) <= 1e-8f) {
                rsrqMin4g = 0f;
            }
            if (Math.abs(sinrMin4g - Float.MAX_VALUE) <= 1e-8f) {
                sinrMin4g = 0f;
            }

            // Same no-data reset for the 5G maxima.
            if (rsrpMax <= -Float.MAX_VALUE || Math.abs(rsrpMax - Float.MAX_VALUE) <= 1e-8f) {
                rsrpMax = 0f;
            }
            if (srqMax <= -Float.MAX_VALUE || Math.abs(srqMax - Float.MAX_VALUE) <= 1e-8f) {
                srqMax = 0f;
            }
            if (sinrMax <= -Float.MAX_VALUE || Math.abs(sinrMax - Float.MAX_VALUE) <= 1e-8f) {
                sinrMax = 0f;
            }
            // The 5G SINR max is also zeroed when outside ±200.
            if (sinrMax > 200 || sinrMax < -200) {
                sinrMax = 0f;
            }
            if (rsrpMin >= Float.MAX_VALUE || Math.abs(rsrpMin - Float.MIN_VALUE) <= 1e-8f) {
                rsrpMin = 0f;
            }
            if (srqMin >= Float.MAX_VALUE || Math.abs(srqMin - Float.MIN_VALUE) <= 1e-8f) {
                srqMin = 0f;
            }
            if (sinrMin >= Float.MAX_VALUE || Math.abs(sinrMin - Float.MIN_VALUE) <= 1e-8f) {
                sinrMin = 0f;
            }
            // The 5G SINR min is also zeroed when outside ±200.
            if (sinrMin < -200 || sinrMin > 200) {
                sinrMin = 0;
            }
            // Averages divide by all rows, including those whose field failed to parse, e.g.
            // totals of -300 over 3 rows with one bad row give -100.
            reportData.setLotusRsrp(new LotusData(rsrp4g, rsrpSmin4g, totalRsrp / strings.size()));
            reportData.setLotusRsrq(new LotusData(rsrqMax4g, rsrqMin4g, totalRsrq / strings.size()));
            reportData.setLotusSinr(new LotusData(sinr4g, sinrMin4g, totalSinr / strings.size()));
            reportData.setLotusNrRsrp(new LotusData(rsrpMax, rsrpMin, totalSrp / strings.size()));
            reportData.setLotusNrRsrq(new LotusData(srqMax, srqMin, totalSrq / strings.size()));
            reportData.setLotusNrSinr(new LotusData(sinrMax, sinrMin, totalSinrS / strings.size()));

            // Download and upload extremes left at their start values mean no speed parsed and are
            // reported as 0.
            rxMax = rxMax == Long.MIN_VALUE ? 0 : rxMax;
            txMax = txMax == Long.MIN_VALUE ? 0 : txMax;

            rxMin = rxMin == Long.MAX_VALUE ? 0 : rxMin;
            txMin = txMin == Long.MAX_VALUE ? 0 : txMin;

            // 平均速率取整
            float rxAvg = countRx > 0 ? (int) (rxTotal / (float) countRx) : 0;
            // The average is truncated to a whole number, e.g. 1005 over 2 rows gives 502.
            float txAvg = countTx > 0 ? (int) (txTotal / (float) countTx) : 0;
            reportData.setLotusDl(new LotusData(rxMax, rxMin, rxAvg));
            reportData.setLotusUl(new LotusData(txMax, txMin, txAvg));
            return reportData;
        }
    }

    /**
     * Same flow as generateReportData for a single RSSI column, always treating date-text
     * timestamps as indoor, so total time is last minus first.
     */
    public static ReportData generateWifiReportData(File file, SysColorRangeInfo colorRangeInfo) {
        List<String[]> strings = CSVUtil.read(file, new String[]{
                "log_time",
                "rssi"
        }, true);
        // 如果指标参数颜色范围数据为空，尝试从SharedPreferences中重新获取
        SysColorRangeInfo rangeInfo;
        if (colorRangeInfo == null) {
            String rangeStr = SPUtil.getString(MainApp.getInstance().getApplicationContext(), "color_range");
            if (TextUtils.isEmpty(rangeStr)) {
                return null;
            }
            rangeInfo = new Gson().fromJson(rangeStr, SysColorRangeInfo.class);
            Variable.COLOR_INFO = rangeInfo;
            if (rangeInfo == null) return null;
        } else {
            rangeInfo = colorRangeInfo;
        }

        // Needs at least three rows, and the file name must contain ".csv".
        if (strings == null || strings.size() <= 2) {
            return null;
        } else {
            ReportData reportData = new ReportData();
            reportData.setRangeInfo(rangeInfo);

            // 文件名
            String fileName = file.getName();
            fileName = fileName.substring(0, fileName.lastIndexOf(".csv"));
            reportData.setName(fileName);

            // 测试时间
            String column = strings.get(0)[0];
            if (column != null) {
                if (column.contains(":")) { // 时间格式为 2019-04-01 11:10:20
                    parseLogTime(strings, true, reportData);
                } else {    // 时间格式为 43524655356
                    long mill = Long.parseLong(column);
                    if (fileName.endsWith("_")) {
                        long millD = Long.parseLong(strings.get(strings.size() - 1)[0]);
                        reportData.setTotalTime(millD - mill);
                    } else {
                        long mill2 = Long.parseLong(strings.get(1)[0]);
                        if (mill2 - mill < 500) {
                            long mill3 = Long.parseLong(strings.get(2)[0]);
                            int count = strings.size();
                            reportData.setTotalTime((mill3 - mill) * (count - 1));
                        } else {
                            int count = strings.size();
                            reportData.setTotalTime((mill2 - mill) * count);
                        }
                    }
                }
            }

            // A null or empty RSSI range list makes each increment throw and be caught, leaving
            // every count at zero.
            ArrayList<SysColorRangeInfo.ColorRangeBean> rssiRange = rangeInfo.getRssi();      // RSSI指标范围

            // Rssi指标各个颜色范围统计数据
            long[] rssis = new long[rssiRange.size()];

            float rssiMax = -Float.MAX_VALUE;
            float rssiMin = Float.MAX_VALUE;
            float totalRssi = 0f;
            int rssi;
            int variance;
            // RSSI averages also divide by all rows, parsed or not.
            for (String[] s : strings) {
                try {
                    rssi = Integer.parseInt(s[1]);
                    rssiMax = rssi > rssiMax ? rssi : rssiMax;
                    rssiMin = rssi < rssiMin ? rssi : rssiMin;
                    totalRssi += rssi;
                    variance = getValueRange(rssiRange, rssi);
                    rssis[variance]++;
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ignored) {
                }
            }
            reportData.setRssis(rssis);

            // 处理异常值
            if (Math.abs(rssiMax + Float.MAX_VALUE) <= 1e-8f) {
                // No parsed RSSI leaves the sentinels, which are reported as 0.
                rssiMax = 0f;
            }
            if (Math.abs(rssiMin - Float.MAX_VALUE) <= 1e-8f) {
                rssiMin = 0f;
            }
            reportData.setLotusRssi(new LotusData(rssiMax, rssiMin, totalRssi / strings.size()));
            return reportData;
        }
    }

    // 解析 logTime
    private static void parseLogTime(List<String[]> strings, boolean isIndoor, ReportData reportData) {
        // Unparseable times leave total time unset, since both ParseExceptions are caught.
        if (strings == null || reportData == null) {
            return;
        }
        // 第0、1、最后一行作比较，计算出总时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 设置时区
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Times are in one fixed zone, so differences between rows do not depend on the device
        // zone.
        Calendar calendar = Calendar.getInstance();
        long mill;
        long millD;
        try {
            // Row 1 is parsed first; if any of rows 0, 1 or last fail to parse in seconds format,
            // the minute-precision fallback runs.
            calendar.setTime(sdf.parse(strings.get(1)[0]));
            long millF = calendar.getTimeInMillis();
            calendar.setTime(sdf.parse(strings.get(0)[0]));
            mill = calendar.getTimeInMillis();
            calendar.setTime(sdf.parse(strings.get(strings.size() - 1)[0]));
            millD = calendar.getTimeInMillis();
            // Indoor uses the real span from the first to the last row.
            if (isIndoor) {
                reportData.setTotalTime(millD - mill);
            } else {
                // Outdoor estimates from the first gap, e.g. 1 s between rows 0 and 1 over 61 rows
                // gives 60000 ms.
                if (millF > mill) {
                    reportData.setTotalTime((millF - mill) * (strings.size() - 1));
                } else {
                    // Rows 0 and 1 in the same second: the row 0 to row 2 gap is halved per row,
                    // e.g. 2 s over 61 rows gives 2000 × 60 / 2 = 60000.
                    if (strings.size() > 2) {
                        calendar.setTime(sdf.parse(strings.get(2)[0]));
                        long millS = calendar.getTimeInMillis();
                        reportData.setTotalTime((millS - mill) * (strings.size() - 1) / 2);
                    } else {
                        reportData.setTotalTime(millD - mill);
                    }
                }
            }
        } catch (ParseException e) {
            // 尝试按照 2019-04-04 17:11 格式解析
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            // 设置时区
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            try {
                calendar.setTime(sdf.parse(strings.get(0)[0]));
                mill = calendar.getTimeInMillis();
                calendar.setTime(sdf.parse(strings.get(strings.size() - 1)[0]));
                millD = calendar.getTimeInMillis();
                // With minute precision, equal first and last minutes fall back to one second per
                // row, e.g. 31 rows give 30000 ms.
                if (millD == mill) {
                    reportData.setTotalTime((strings.size() - 1) * 1000);
                } else {
                    reportData.setTotalTime(millD - mill);
                }
            } catch (ParseException e1) {
                // Total time stays unset when this format fails too.
                e1.printStackTrace();
            }
        }
    }

    /**
     * 获取给定的值属于哪个区间。
     *
     * @param colorRange 区间参数列表
     * @param value      待判断值
     * @return 返回值属于指定数组中第几个区间
     */
    private static int getValueRange(ArrayList<SysColorRangeInfo.ColorRangeBean> colorRange, float value) throws NumberFormatException {
        // 如果当前范围为空
        if (colorRange == null || colorRange.size() <= 0) {
            // Callers index an array with the result, so -1 there throws
            // ArrayIndexOutOfBoundsException.
            return -1;
        }
        // Bucket 0 is open below: anything at or under its max, e.g. -110 with a first max of
        // -105.
        if (value <= Integer.parseInt(colorRange.get(0).getRangeMax())) {
            return 0;
        }
        // Middle buckets are (min, max]; the first and last entries are not tested here.
        for (int i = 1; i < colorRange.size() - 1; i++) {
            if (value <= Integer.parseInt(colorRange.get(i).getRangeMax()) && value > Integer.parseInt(colorRange.get(i).getRangeMin())) {
                return i;
            }
        }
        // Values matching no earlier bucket fall into the last one, including gaps between ranges;
        // with one entry every value gets 0.
        return colorRange.size() - 1;
    }

    /**
     * 格式化Android流量数据
     *
     * @param bytes 流量，单位为B
     * @param time  时长，单位为毫秒
     * @return 速率
     */
    public static String formatSpeed(long bytes, long time) {
        // Bytes over milliseconds to bits per second, e.g. 125000 bytes in 1000 ms gives 1000000
        // and "1Mbps"; a zero time throws ArithmeticException.
        long finalBits = bytes * 8 * 1000 / time;
        return formatSpeed(finalBits);
    }

    /**
     * 格式化Android流量速率
     *
     * @param defBits 速率，单位为bit/s
     * @return 以bps、Kbps或Mbps为单位的速率
     */
    public static String formatSpeed(long defBits) {
        String speed;
        // Zero and negative rates show as "0Kbps".
        if (defBits <= 0)
            return "0Kbps";
        DecimalFormat df = new DecimalFormat("#");
        // Decimal units: 1500 gives "1.5Kbps", 250000 gives "250Kbps" with no decimal, and 2500000
        // gives "2.5Mbps".
        if (defBits < 1000) {
            speed = df.format((double) defBits) + "bps";
        } else if (defBits < 100000) {
            df = new DecimalFormat("#.#");
            speed = df.format((double) defBits / 1000) + "Kbps";
        } else if (defBits < 1000000) {
            speed = df.format((double) defBits / 1000) + "Kbps";
        } else {
            df = new DecimalFormat("#.#");
            speed = df.format((double) defBits / 1000000) + "Mbps";
        }
        return speed;
    }

    //复制单个文件
    public static void copyFile(String oldPath, String newPath) {
        // Nothing happens when the source is missing; any failure is only printed, so callers
        // cannot detect it.
        try {
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    // Chunked copy; try-with-resources closes both streams even when a read or
                    // write fails.
                    byte[] buffer = new byte[1444];
                    int byteread;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 按时间排序文件
     */
    public static void sortFilesByTime(File[] files) {
        // Sorts in place, newest first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // The sign of the long difference is mapped to -1, 0 or 1, so a later modified
                // time sorts earlier.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) return -1;
                else if (diff == 0) return 0;
                return 1;
            }
        });
    }
}
