/*
 * Displays the details of one site record in an untitled dialog with a single confirm button,
 * which just dismisses it. The constructor inflates the layout, binds the twelve text fields in
 * initViews and only then fills them in fillContent. Each field is set through Util.fillText with
 * a format string resource and one value read from the SiteBean. Latitude and longitude are first
 * formatted to six decimals.
 */
package com.cyravel.android.inpno.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.model.SiteBean;
import com.cyravel.android.inpno.util.Util;

import java.text.DecimalFormat;

public class SiteDialog extends Dialog {

    private TextView mTvSiteName;
    private TextView mTvLongitude;
    private TextView mTvLatitude;
    private TextView mTvTilt;
    private TextView mTvAltitude;
    private TextView mTvAzimuth;
    private TextView mTvBeamWidth;
    private TextView mTvCellName;
    private TextView mTvENBID;
    private TextView mTvENBIP;
    private TextView mTvPCI;
    private TextView mTvCarrierNum;

    /**
     * The site record given at construction. Only fillContent reads it, so it must be non-null by
     * the time the constructor reaches that call, or the first getter throws.
     */
    private SiteBean mSiteBean;

    public SiteDialog(Context context, SiteBean siteBean) {
        super(context);
        this.mSiteBean = siteBean;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_site, null);
        setContentView(contentView);
        // Order matters: initViews finds the views through the dialog's findViewById, which
        // searches the content set just above, and fillContent writes into the fields that
        // initViews assigned.
        initViews(contentView);
        fillContent(context);
    }

    private void fillContent(Context context) {
        Util.fillText(context, mTvAltitude, R.string.altitude_ex, mSiteBean.getAntennaHeight());
        Util.fillText(context, mTvAzimuth, R.string.azimuth_ex, mSiteBean.getAzimuth());
        Util.fillText(context, mTvBeamWidth, R.string.beamwidth_ex, mSiteBean.getBeamWidth());
        Util.fillText(context, mTvCarrierNum, R.string.carrier_num_ex, mSiteBean.getCarriersNum());
        Util.fillText(context, mTvCellName, R.string.cell_name_ex, mSiteBean.getCellName());
        Util.fillText(context, mTvENBID, R.string.enbid_ex, mSiteBean.getENodeID());
        Util.fillText(context, mTvENBIP, R.string.enbip_ex, mSiteBean.getENodeIP());

        // The pattern always gives six fraction digits and drops a leading zero in the integer
        // part, e.g. 116.4 becomes "116.400000" and 0.5 becomes ".500000".
        DecimalFormat df = new DecimalFormat("#.000000");
        Util.fillText(context, mTvLatitude, R.string.latitude_ex, df.format(mSiteBean.getLatitude()));
        Util.fillText(context, mTvLongitude, R.string.longitude_ex, df.format(mSiteBean.getLongitude()));
        Util.fillText(context, mTvPCI, R.string.pci_ex, mSiteBean.getPCI());
        Util.fillText(context, mTvTilt, R.string.tilt_ex, mSiteBean.getMech_tilt());
        Util.fillText(context, mTvSiteName, R.string.site_name_ex, mSiteBean.getSiteName());
    }

    private void initViews(View contentView) {
        // These lookups use the dialog's findViewById rather than contentView's; both reach the
        // same views because contentView is the dialog's content.
        mTvSiteName = (TextView) findViewById(R.id.tv_site_name);
        mTvLongitude = (TextView) findViewById(R.id.tv_longitude);
        mTvLatitude = (TextView) findViewById(R.id.tv_latitude);
        mTvTilt = (TextView) findViewById(R.id.tv_tilt);
        mTvAltitude = (TextView) findViewById(R.id.tv_altitude);
        mTvAzimuth = (TextView) findViewById(R.id.tv_azimuth);
        mTvBeamWidth = (TextView) findViewById(R.id.tv_beamwidth);
        mTvCellName = (TextView) findViewById(R.id.tv_cell_name);
        mTvENBID = (TextView) findViewById(R.id.tv_eNBID);
        mTvENBIP = (TextView) findViewById(R.id.tv_eNBIP);
        mTvPCI = (TextView) findViewById(R.id.tv_pci);
        mTvCarrierNum = (TextView) findViewById(R.id.tv_carrier_num);

        View confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                dismiss();
            }
        });
    }
}
