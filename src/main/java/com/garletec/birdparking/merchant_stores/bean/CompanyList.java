/*
 * Gson wrapper for a page of merchants under the JSON key data, each read as a Company.
 */
package com.garletec.birdparking.merchant_stores.bean;

import com.garletec.birdparking.users.entity.Company;

import java.util.List;

/**
 * 商家列表（一页）
 */
public class CompanyList {

    private List<Company> data;

    public List<Company> getData() {
        return data;
    }
}
