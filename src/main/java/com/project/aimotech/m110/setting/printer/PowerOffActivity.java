/*
 * Lists the printer's auto power-off choices, marks the current one and sends the chosen one to
 * the printer before closing. The list reorders the string resource so that its first entry, used
 * for the value 0, is shown last.
 */
package com.project.aimotech.m110.setting.printer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.printer.adapter.PowerOffAdapter;
import com.project.aimotech.printer.PrinterKit;

import java.util.ArrayList;
import java.util.List;

public class PowerOffActivity extends BaseActivity {

    private RecyclerView mRvPowerOff;
    private PowerOffAdapter mAdapterPowerOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_off_activity);
        initToolBar();
        mRvPowerOff = findViewById(R.id.rv_power_off);
        mRvPowerOff.setLayoutManager(new LinearLayoutManager(this));
        List<String> data = getData();
        // size comes from the first list, and the adapter receives a second list built the same
        // way, so the two lists have equal length.
        final int size = data.size();
        mAdapterPowerOff = new PowerOffAdapter(this, getData()) {
            @Override
            public void onItemClick(int position) {
                // List position p sends p + 1, except the last row, which sends 0. For example,
                // with 4 rows, position 2 sends 3 and position 3 sends 0, so the code sent always
                // equals the entry's index in the resource array.
                if (position + 1 < size) {
                    PrinterKit.setPowerOffTime(position + 1);
                } else {
                    PrinterKit.setPowerOffTime(0);
                }
                finish();
            }
        };
        mRvPowerOff.setAdapter(mAdapterPowerOff);
        // The printer reports its current setting as a string, and the first list entry equal to
        // it is selected. If no entry matches, nothing is selected.
        PrinterKit.getPowerOffTime(time -> {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).equals(time)) {
                    mAdapterPowerOff.setSelectedIndex(i);
                    return;
                }
            }
        });
    }

    /**
     * Rotates the resource array left by one: ["A","B","C","D"] becomes ["B","C","D","A"]. The
     * array must have at least one entry, or strArray[0] throws.
     */
    public List<String> getData() {
        List<String> dataList = new ArrayList<>();
        String[] strArray = ResourceUtil.getStringArray(R.array.power_off_time);
        for (int i = 1; i < strArray.length; i++) {
            dataList.add(strArray[i]);
        }
        dataList.add(strArray[0]);

        return dataList;
    }

}
