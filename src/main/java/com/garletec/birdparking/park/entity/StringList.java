package com.garletec.birdparking.park.entity;

/**
 * 账单明细的一行（只作类型参数使用）
 */
public class StringList {
}
