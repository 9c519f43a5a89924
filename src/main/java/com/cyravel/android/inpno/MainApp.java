/*
 * Sets up process-wide services when the app starts and keeps the Application object in a static
 * field for global access. onCreate stores that instance first, then initializes the network
 * layer, the default Realm database with its schema migration, the X5 web engine, the upload flag
 * and analytics. It finally reads the ENV_SERVICE manifest meta-data to pick the server
 * environment. Order matters: initRealm reads the static instance, so that field must already be
 * set.
 */
package com.cyravel.android.inpno;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.SDKInitializer;
import com.cyravel.android.inpno.util.CicdiUrl;
import com.cyravel.android.inpno.util.NetFramework;
import com.cyravel.android.inpno.util.SystemPropertyUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class MainApp extends Application {
    /**
     * Null until onCreate runs; any caller of getInstance before then receives null.
     */
    protected static MainApp mInstance = null;


    public static MainApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initRealm, which passes getInstance() to SystemPropertyUtil; moving this
        // line later would hand that call null.
        mInstance = this;

        NetFramework.initialize(MainApp.this);

        initRealm();
        initTbs();

        initVariables();


        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);//设置日志开关
        initEnvironment();


    }

    public void initBaidu(){
        //在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
    }


    private void initEnvironment() {
        ApplicationInfo appInfo = null;
        try {
            // If the package lookup fails the exception is only printed and appInfo stays null, so
            // no environment is set.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != appInfo) {
            if (null != appInfo.metaData) {
                // A missing ENV_SERVICE key makes getString return null, and that null is still
                // passed to CicdiUrl.initEnvironment.
                String env = appInfo.metaData.getString("ENV_SERVICE");
                CicdiUrl.initEnvironment(env);
            }
        }
    }

    private void initRealm() {
        SystemPropertyUtil.initSystemProperties(MainApp.getInstance());
        Realm.init(this);
        // Realm compares the on-disk schema version with DATABASE_VERSION and runs
        // RealmUpdateMigration when the stored version is lower.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name(Variable.DATABASE_NAME)
                .schemaVersion(Variable.DATABASE_VERSION)
                .migration(new RealmUpdateMigration())
                .build();
        Realm.setDefaultConfiguration(config);
    }

    private class RealmUpdateMigration implements RealmMigration {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();
            // Only the upgrade from version 0 is handled here; incrementing oldVersion afterwards
            // advances the local counter past that step.
            if (oldVersion == 0) {
                schema.get("OutdoorFileStateBean")
                        .addField("intervalMs",int.class)
                        .addField("projectId", int.class)
                        .addField("desc", String.class)
                        .addField("operatorId", int.class)
                        .addField("scene", String.class)
                        .addField("cities", String.class);

                // The indoor bean gets four of the outdoor columns, without intervalMs and cities.
                schema.get("IndoorFileStateBean")
                        .addField("projectId", int.class)
                        .addField("desc", String.class)
                        .addField("operatorId", int.class)
                        .addField("scene", String.class);
                oldVersion++;
            }
        }
    }

    private void initTbs() {
        //x5内核初始化接口
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {

            }
        });
    }

    private void initVariables() {
        // Uploading starts disabled on every process start.
        Variable.UploadOpen = false;
    }
}
