package com.garletec.birdparking.common;

/**
 * 带选项卡（Fragment 页）界面的基类
 */
public abstract class BaseTabActivity extends BaseActivity {
}
