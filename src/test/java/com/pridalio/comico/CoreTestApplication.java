package com.pridalio.comico;

import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.manager.PreferenceManager;

/** The application with only the core layer set up (no outside SDKs), as ComicoApplication.onCreate sets it up. */
public class CoreTestApplication extends ComicoApplication {
    private ComicoModel testModel;

    @Override
    public void onCreate() {
        sApplication = this;
        ApiRequestManager.getInstance().init(this);
        CacheManager.initialize(this);
        PreferenceManager.getInstance().init(this);
        testModel = new ComicoModel(this);
    }

    @Override
    public void onTerminate() {
        testModel.destroy();
    }

    @Override
    public ComicoModel getModel() {
        return testModel;
    }
}
