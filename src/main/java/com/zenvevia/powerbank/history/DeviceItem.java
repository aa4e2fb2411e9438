/*
 * Plain holder for a device's name, address and connection status, with getters and setters.
 */
package com.zenvevia.powerbank.history;

/**
 * 设备对象类
 *
 */

public class DeviceItem {
    String name = "";   // 设备名称
    String address = ""; //设备地址

    /**
     * Starts empty rather than null, so DeviceAdapter's equals check on an unset status does not
     * fail.
     */
    String status = ""; //连接状态

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
