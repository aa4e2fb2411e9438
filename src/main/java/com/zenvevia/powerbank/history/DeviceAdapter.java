/*
 * Shows device entries in a list, each row a name and a connection status, and draws a row in bold
 * when its status matches the connected-status string resource. Rows are recycled through a
 * DeviceViewHolder kept in the view's tag.
 */
package com.zenvevia.powerbank.history;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.powerbank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备适配器
 *
 */
public class DeviceAdapter extends BaseAdapter {
    Context context;
    /**
     * The empty list is replaced by the constructor's argument, which is held by reference, so
     * later changes to the caller's list appear after a refresh.
     */
    private List devices = new ArrayList();

    private LayoutInflater inflater;

    public DeviceAdapter(Context context, List items) {
        this.context = context;
        this.devices = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_device, null);

            holder = new DeviceViewHolder();

            holder.status = (TextView) convertView
                    .findViewById(R.id.device_connect);
            holder.name = (TextView) convertView.findViewById(R.id.device_name);

            convertView.setTag(holder);

        } else {
            holder = (DeviceViewHolder) convertView.getTag();

        }

        DeviceItem item = (DeviceItem) devices.get(position);
        TextPaint tp1 = holder.status.getPaint();
        TextPaint tp2 = holder.name.getPaint();


        // Example: a status equal to str_connection_show bolds both texts, and any other status,
        // including empty, turns bold off. A recycled row needs the reset because its paint keeps
        // the last setting.
        if (item.getStatus().equals(context.getString(R.string.str_connection_show))) {
            tp1.setFakeBoldText(true);
            tp2.setFakeBoldText(true);
        } else {
            tp1.setFakeBoldText(false);
            tp2.setFakeBoldText(false);
        }

        holder.name.setText(item.getName());
        holder.status.setText(item.getStatus());


        return convertView;
    }
}
