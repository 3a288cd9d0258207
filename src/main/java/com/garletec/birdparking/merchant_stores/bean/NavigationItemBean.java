/*
 * One category button: icon is a drawable resource id and iconName its label. selected starts
 * false and sets the label colour in NavigationAdapter.
 */
package com.garletec.birdparking.merchant_stores.bean;

/**
 * 商家分类：图标、名称、是否选中
 */
public class NavigationItemBean {

    private int icon;
    private String iconName;
    private boolean selected;

    public NavigationItemBean(int icon, String iconName) {
        this.icon = icon;
        this.iconName = iconName;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting this does not redraw; NavigationAdapter.refresh must run for the colour to change.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
