/*
 * Starts the push agent, initialises the DataManager singleton and subscribes to it on create, and
 * unsubscribes on destroy. Message payloads broadcast by DataManager drive two empty hooks: ids 1,
 * 18 and 19, and every resume, call refreshData, id 33 calls onDataCleared, and any other payload
 * is ignored.
 */
package com.pelvavik.fanscat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.pelvavik.fanscat.data.DataManager;
import com.umeng.message.PushAgent;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends Activity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent mPushAgent = PushAgent.getInstance(BaseActivity.this);
        mPushAgent.onAppStart();
        DataManager.getInstance().init(this);
        DataManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o == null || !(o instanceof Message)) {
            return;
        }
        Message message = (Message) o;
        switch (message.what) {
            case 1:
                refreshData();
                break;
            case 18:
                refreshData();
                break;
            case 19:
                refreshData();
                break;
            case 33:
                onDataCleared();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Empty here so subclasses override only the hooks they need; it can run several times, once
     * per resume and once per matching message.
     */
    protected void refreshData() {

    }

    protected void onDataCleared() {

    }
}
