package com.wellebex.ytyhdyy.base;

/** A screen that fills layout_main itself with addMainView. */
public abstract class BaseActivity extends HsBaseActivity {
}
