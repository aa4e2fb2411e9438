/*
 * Keeps one keyword's text and whether it is marked; the fields are public, so they can be reached
 * directly as well as through the accessors. An item starts unchecked with null text.
 */
package com.zenvevia.powerbank.history;

import java.io.Serializable;

/**
 * 关键字对象
 *
 */
public class KeywordItem implements Serializable {
    public boolean checked = false;
    public String text; // textview上的显示值
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }


    /**
     * 设置是否被选中
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 是否被选中
     *
     * @return
     */
    public boolean isChecked() {
        return this.checked;
    }


}
