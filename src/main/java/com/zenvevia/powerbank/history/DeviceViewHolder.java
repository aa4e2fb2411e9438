/*
 * Caches the status and name text views of one device row.
 */
package com.zenvevia.powerbank.history;

import android.widget.TextView;

class DeviceViewHolder {


    /**
     * 设备状态
     */
    TextView status;
    /**
     * 设备名称
     */
    TextView name;

}
