package com.garletec.birdparking.common;

/**
 * 拍照、选图界面的基类；权限和图片结果由各界面自己处理
 */
public abstract class BaseCameraActivity extends BaseActivity {
}
