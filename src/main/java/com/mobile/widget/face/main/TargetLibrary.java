/*
 * Serializable record for one target library, holding its caption, its id and a selected flag;
 * TargetLibraryAdapter reads the flag to pick each row's state icon.
 */
package com.mobile.widget.face.main;

import java.io.Serializable;

public class TargetLibrary implements Serializable {

    private boolean isSelect;//是否选中
    private String strCaption;
    private String id;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
