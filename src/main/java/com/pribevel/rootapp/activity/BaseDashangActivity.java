/*
 * Abstract BaseActivity subclass that adds nothing; onCreate only delegates upward.
 */
package com.pribevel.rootapp.activity;

import android.os.Bundle;

public abstract class BaseDashangActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
