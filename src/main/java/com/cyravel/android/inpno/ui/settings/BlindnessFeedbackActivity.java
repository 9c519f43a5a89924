/*
 * Collects a problem report (address, description, phone, time and problem type) and either sends
 * it through AddComplaintBlindTask or keeps it as a local draft in Realm. The problem-type list
 * comes from the "queryQue" string in SPUtil when it parses to a non-empty list; otherwise
 * GetQueryTask runs, and its success re-runs the same cache read. When opened from
 * BlindnessHoldListActivity with an EXTRA tag and a DATA bean, the form starts from that draft and
 * the hold-list button is hidden. A successful submit deletes every stored draft with the same
 * createTime. The Realm instance opened in onCreate serves both saving and deleting, and it is
 * closed in onDestroy.
 */
package com.cyravel.android.inpno.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.obj.BlindnessFeedbckBean;
import com.cyravel.android.inpno.obj.QueryQueBean;
import com.cyravel.android.inpno.task.AddComplaintBlindTask;
import com.cyravel.android.inpno.task.GetQueryTask;
import com.cyravel.android.inpno.task.frw.CyravelNetResult;
import com.cyravel.android.inpno.task.frw.CyravelNetTask;
import com.cyravel.android.inpno.ui.BaseActivity;
import com.cyravel.android.inpno.util.SPUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;
import com.cyravel.android.inpno.view.spinner.NiceSpinner;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BlindnessFeedbackActivity extends BaseActivity implements CyravelNetTask.OnResultListener, OnDateSetListener {

    /**
     * Key for the caller's tag; the value "BlindnessHoldListActivity" hides the hold-list button,
     * and any non-empty value lets setDefaultData fill the form.
     */
    public final static String EXTRA = "EXTRA";
    /**
     * Key for the serialized draft bean. The form is filled from it only when EXTRA is non-empty
     * too.
     */
    public final static String DATA = "DATA";
    private EditText mEtTitle,mEtDesc,mEtPhone;
    private TextView mTimeView;
    private NiceSpinner spinner;
    /**
     * Entries are in spinner order, so the spinner's selected index is used directly as an index
     * into this list.
     */
    private List<QueryQueBean>mQueryList;
    private ImageView mHoldView;

    /**
     * Task ids that let onResult tell the problem-type fetch apart from the submit.
     */
    private static final int TASK_ID_QUERY_QUE = 1;
    private static final int TASK_ID_ADD = 2;

    private TimePickerDialog mTimeDialog;
    /**
     * 365*1000*60*60 is 1,314,000,000, which still fits in an int. The trailing 24l makes the last
     * product a long: 31,536,000,000 ms.
     */
    private long oneYear = 365 * 1000 * 60 * 60 * 24l;
    /**
     * 0 means no problem type is chosen. saveRealm and submit refuse to go on while it is 0.
     */
    private int queType;
    /**
     * Set by onDateSet, or from the time text of a reopened draft; 0 until then.
     */
    private long selectTime;
    /**
     * Null for a new report. It holds the draft copy when the form is reopened, and saveRealm
     * creates it on the first save.
     */
    private BlindnessFeedbckBean mBean;
    private String extraType;

    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blindness_feedback);
        realm = Realm.getDefaultInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extraType = bundle.getString(EXTRA,"");
            mBean = (BlindnessFeedbckBean)bundle.getSerializable(DATA);
        }

        // Order matters here. initView reads extraType, and initData may call setData, which needs
        // the views and reads mBean to preselect the type. setDefaultData then fills the text
        // fields.
        initView();
        setListener();
        initData();
        setDefaultData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (realm != null) {
            realm.close();
        }
    }

    private OnClickEffectiveListener mListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            switch (v.getId()) {
                case R.id.tv_submit:
                    submit();
                    break;
                case R.id.tv_hold:
                    saveRealm();
                    break;
                case R.id.iv_hold_list:
                    Intent intent = new Intent(BlindnessFeedbackActivity.this,BlindnessHoldListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_time:
                    chooseTime();
                    break;
            }
        }


    };

    private void initView() {
        findViewById(R.id.tv_submit).setOnClickListener(mListener);
        findViewById(R.id.tv_hold).setOnClickListener(mListener);
        mTimeView = (TextView) findViewById(R.id.tv_time);
        mTimeView.setOnClickListener(mListener);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtDesc = (EditText) findViewById(R.id.et_desc);
        spinner = (NiceSpinner) findViewById(R.id.ns_select);
        mHoldView = (ImageView) findViewById(R.id.iv_hold_list);
        mHoldView.setOnClickListener(mListener);
        // When the caller is the hold list, the button is hidden, so a draft never opens a second
        // hold list on top of it.
        mHoldView.setVisibility(TextUtils.equals(extraType,"BlindnessHoldListActivity")?View.GONE:View.VISIBLE);
    }

    private void setListener() {

    }

    /**
     * An empty cached string, an unparseable one or an empty parsed list all lead to a network
     * fetch. Only a non-empty list goes to the spinner.
     */
    private void initData() {
        String queryData = SPUtil.getString(this,"queryQue");
        if (!TextUtils.isEmpty(queryData)) {
            mQueryList = Util.parseQueryList(queryData);
            if (mQueryList == null || mQueryList.isEmpty()) {
                getQueryData();
            } else {
                setData();
            }
        } else {
            getQueryData();
        }
    }

    private void getQueryData() {
        GetQueryTask task = new GetQueryTask(this);
        task.setId(TASK_ID_QUERY_QUE);
        // No loading indicator is shown for the fetch. The result arrives in onResult under
        // TASK_ID_QUERY_QUE.
        task.setLoadingType(CyravelNetTask.LOADING_TYPE_NONE);
        task.setOnResultListener(this);
        task.execute();
    }

    private void setDefaultData(){
        if (mBean != null && !TextUtils.isEmpty(extraType)) {
            mEtTitle.setText(mBean.getAddress());
            mEtDesc.setText(mBean.getDesc());
            mEtPhone.setText(mBean.getPhone());
            mTimeView.setText(mBean.getSelectTime());
            // The shown text is turned back into millis so that submit sends a time even if the
            // picker is never reopened. An unreadable text gives 0.
            selectTime = getStringToDate(mBean.getSelectTime());
        }
    }

    /**
     * Stores the form as a draft. Only the address and the problem type are required. A new bean
     * gets createTime once, and that value later identifies the draft for deletion here and in the
     * hold list. On success the activity returns RESULT_OK, so the hold list reloads.
     */
    private void saveRealm() {
        String title = mEtTitle.getText().toString();
        String desc = mEtDesc.getText().toString();
        String phone = mEtPhone.getText().toString();
        String getToTime = mTimeView.getText().toString();
        int selectedIndex = spinner.getSelectedIndex();
        String queValue = "";
        // Guards against a list that is not yet loaded or an index past its end. In that case
        // queValue stays "" and queType keeps its earlier value.
        if (mQueryList != null && mQueryList.size() > selectedIndex) {
            QueryQueBean queryQueBean = mQueryList.get(selectedIndex);
            queType = queryQueBean.getQueType();
            queValue = queryQueBean.getValue();
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(mContext,"地址不能为空");
        }else if (queType == 0) {
            ToastUtil.showToast(this,"问题类型不能为空");
        } else {
            if (mBean == null) {
                mBean = new BlindnessFeedbckBean();
                mBean.setCreateTime(System.currentTimeMillis());
            }
            // Empty fields do not overwrite values already held by a reopened draft, so clearing a
            // field does not clear it in the stored draft.
            if (!TextUtils.isEmpty(title)) mBean.setAddress(title);
            if (!TextUtils.isEmpty(desc)) mBean.setDesc(desc);
            if (!TextUtils.isEmpty(phone)) mBean.setPhone(phone);
            if (!TextUtils.isEmpty(getToTime)) mBean.setSelectTime(getToTime);
            mBean.setQueValue(queValue);
            mBean.setQueType(queType);
            mBean.setLon(location.getLongitude());
            mBean.setLat(location.getLatitude());
            // The write happens inside one transaction; copyToRealmOrUpdate inserts the draft or
            // updates the stored one.
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(mBean);
            realm.commitTransaction();
            ToastUtil.showToast(this,"暂存成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Checks run in a fixed order: address, phone, time text, problem type, then description. Only
     * the first failure is shown as a toast, and nothing is sent.
     */
    private void submit() {
        String title = mEtTitle.getText().toString();
        String desc = mEtDesc.getText().toString();
        String phone = mEtPhone.getText().toString();
        String getToTime = mTimeView.getText().toString();
        int selectedIndex = spinner.getSelectedIndex();
        if (mQueryList != null && mQueryList.size() > selectedIndex) {
            QueryQueBean queryQueBean = mQueryList.get(selectedIndex);
            queType = queryQueBean.getQueType();
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(this,"地址不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this,"手机号不能为空");
        } else if (TextUtils.isEmpty(getToTime)) {
            ToastUtil.showToast(this,"时间不能为空");
        }
        else if (queType == 0) {
            ToastUtil.showToast(this,"问题类型不能为空");
        }
        else if (TextUtils.isEmpty(desc)) {
            ToastUtil.showToast(this,"描述不能为空");
        } else {
            // Stored coordinates are used only when positive, otherwise the current location is
            // used.
            double lat = mBean != null && mBean.getLat() > 0 ? mBean.getLat():location.getLatitude();
            double lon = mBean != null && mBean.getLon() > 0 ? mBean.getLon():location.getLongitude();
            AddComplaintBlindTask task = new AddComplaintBlindTask(this);
            // The time goes out as the millis in selectTime, not as the displayed text.
            task.setParameter(title,desc,lat,lon,phone,selectTime,queType);
            task.setId(TASK_ID_ADD);
            task.setLoadingType(CyravelNetTask.LOADING_TYPE_NORMAL);
            task.setOnResultListener(this);
            task.execute();
        }
    }

    /**
     * The dialog is built once and reused. Its lower bound (one year back) and its first selection
     * are fixed when it is first opened, not updated on later opens.
     */
    private void chooseTime() {
        if (mTimeDialog == null) {
            mTimeDialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId("cancel")
                    .setSureStringId("sure")
                    .setTitleStringId("TimePicker")
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis() - oneYear)
                    .setSelectorMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColorId(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColorId(getResources().getColor(R.color.timepicker_toolbar_bg))
                    .setWheelItemTextSize(12)
                    .build();
            showDialog();
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        mTimeDialog.show(getSupportFragmentManager(), "all");
    }

    @Override
    public void onResult(CyravelNetTask cyravelNetTask, CyravelNetResult cyravelNetResult) {
        switch (cyravelNetTask.getId()) {
            case TASK_ID_QUERY_QUE:
                if (cyravelNetResult.isSuccess()) {
                    // Re-runs the cache read. If the list is now present, setData fills the
                    // spinner.
                    initData();
                }
                break;
            case TASK_ID_ADD:
                if (cyravelNetResult.isSuccess()) {
                    ToastUtil.showToast(this,R.string.feedback_submit_success);
                    // mBean is non-null here only for a reopened draft, because saveRealm finishes
                    // the activity after creating one. All stored records with its createTime are
                    // deleted in one transaction, and RESULT_OK tells the hold list to reload.
                    if (mBean != null) {
                        RealmResults<BlindnessFeedbckBean> realmResults = realm.where(BlindnessFeedbckBean.class).equalTo("createTime",mBean.getCreateTime()).findAll();
                        if (realmResults != null && realmResults.size() > 0) {
                            realm.beginTransaction();
                            for (BlindnessFeedbckBean bean : realmResults) {
                                bean.deleteFromRealm();
                            }
                            realm.commitTransaction();
                        }
                        setResult(RESULT_OK);
                    }
                    // The activity closes after any successful submit; on failure it stays open
                    // with the input kept.
                    finish();
                } else {
                    ToastUtil.showToast(this,R.string.feedback_submit_fail);
                }
                break;
        }
    }

    /**
     * Preselects the entry whose queType matches the draft, and only when the draft has a
     * non-empty queValue. For example, draft type 3 with list types 1, 3, 5 gives index 1. With no
     * match, index 0 is used.
     */
    private void setData() {
        int selectedIndex = 0;
        if (mBean != null && !TextUtils.isEmpty(mBean.getQueValue())) {
            for (int i = 0; i < mQueryList.size(); i++) {
                QueryQueBean queryQueBean = mQueryList.get(i);
                if (queryQueBean != null && mBean.getQueType() == queryQueBean.getQueType()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        spinner.attachDataSource(mQueryList);
        spinner.setSelectedIndex(selectedIndex);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The millis are kept for submit. The formatted text is what the view shows and what a
        // draft stores.
        selectTime = millseconds;
        String text = getDateToString(millseconds);
        mTimeView.setText(text);
    }

    public String getDateToString(long time) {
        // Uses the default locale and time zone, and the pattern drops seconds. Parsing this text
        // back gives the start of the minute, so a time with 45 seconds loses them.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * The reverse of getDateToString; 0 for an empty or unreadable text.
     */
    public long getStringToDate(String time) {
        try {
            return TextUtils.isEmpty(time) ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
