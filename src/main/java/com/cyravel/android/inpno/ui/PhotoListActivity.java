/*
 * Lists saved picture records: setData opens the default Realm, queries every PicConfigBean, and
 * keeps only records whose CSV log under the indoor log path and picture file both exist as
 * regular files. For each kept record it builds a fresh bean holding the CSV's last-modified time,
 * the CSV size, the picture path and the CSV name, then hands the list to the adapter behind a
 * vertical RecyclerView. The Realm opened in setData stays open until onDestroy closes it.
 */
package com.cyravel.android.inpno.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.adapter.PhotoListAdapter;
import com.cyravel.android.inpno.model.PicConfigBean;
import com.cyravel.android.inpno.util.FileUtil;
import com.cyravel.android.inpno.util.ToastUtil;
import com.cyravel.android.inpno.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PhotoListActivity extends BaseActivity {
    private PhotoListAdapter mAdapter;
    private Realm realm;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list_layout);

        initView();
        // initView must run first because setData calls mAdapter.setData, which needs the adapter
        // created there.
        setData();
    }

    private void initView() {

        RecyclerView mRecycleView = (RecyclerView) findViewById(R.id.rv_photo_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new PhotoListAdapter(this);
        mRecycleView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PhotoListAdapter.OnPhotoItemClickListener() {
            @Override
            public void onItemClick(PicConfigBean config, int index) {

            }
        });


    }

    private void setData() {
        realm = Realm.getDefaultInstance();
        RealmResults<PicConfigBean> PicConfigGuest = realm.where(PicConfigBean.class).findAll();

        if (PicConfigGuest == null || PicConfigGuest.isEmpty()) {
            ToastUtil.showToast(this, "暂无图片信息");
            return;
        }

        List<PicConfigBean> list = new ArrayList<>();

        // Values are copied into new beans rather than passing the Realm objects to the adapter; a
        // record is skipped without notice when either file is missing or is a directory.
        for (PicConfigBean config : PicConfigGuest) {

            File csvFile = new File(Util.getIndoorLogPath(this), config.getCsvName());

            if (!csvFile.exists() || csvFile.isDirectory()) {

                continue;
            }
            File picFile = new File(config.getPicPath());

            if (!picFile.exists() || picFile.isDirectory()) {
                continue;
            }

            PicConfigBean bean = new PicConfigBean();

            Date date = new Date(csvFile.lastModified());
            // The time is formatted in GMT+8 whatever the device zone is, so a lastModified of 0
            // shows as 1970-01-01 08:00:00.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            bean.setTime(simpleDateFormat.format(date));
            bean.setSize(FileUtil.getFileSize(csvFile.length()));
            bean.setPicPath(picFile.getPath());
            bean.setCsvName(config.getCsvName());
            list.add(bean);

        }

        // This is reached when records exist but none has both files, and it shows the same toast
        // as an empty query.
        if (list.isEmpty()) {
            ToastUtil.showToast(this, "暂无图片信息");
        } else {
            mAdapter.setData(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setData runs in onCreate and opens realm before any early return, so realm is set here.
        realm.close();
    }
}
