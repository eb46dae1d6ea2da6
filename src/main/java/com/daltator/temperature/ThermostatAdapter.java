/*
 * Presents NestAPI's thermostats list in a list view, inflating the given layout per row and
 * showing each thermostat's name in its title TextView. Count and items are read from that list on
 * each call, so rows follow its current contents.
 */
package com.daltator.temperature;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ThermostatAdapter extends BaseAdapter {
    private NestAPI nestAPI;
    private int layout;
    private LayoutInflater inflater;

    public ThermostatAdapter(Activity activity, NestAPI nestAPI,
                             int layout) {
        this.nestAPI = nestAPI;
        this.layout = layout;
        inflater = activity.getLayoutInflater();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text is replaced.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        Thermostat thermostat = nestAPI.thermostats.get(position);
        populateView(convertView, thermostat);
        return convertView;
    }

    protected void populateView(View view, Thermostat thermostat) {

        TextView titleText = view.findViewById(R.id.title_TextView);
        titleText.setText(thermostat.name);
    }

    @Override
    public int getCount() {
        return nestAPI.thermostats.size();
    }

    @Override
    public Object getItem(int position) {
        return nestAPI.thermostats.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
