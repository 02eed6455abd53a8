/*
 * Persists a PaperAttBO in the private SharedPreferences file "paper_att", storing one int per
 * field under the keys in PaperService.Const.
 */
package com.project.aimotech.m110.setting.papersetting.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;

public class PaperServiceImp implements PaperService {

    @Override
    public PaperAttBO getSysAtt(Context context) {
        // Both methods must open the same file name, or reads would never see what setSysAtt
        // wrote.
        SharedPreferences preferences = context.getSharedPreferences("paper_att", Context.MODE_PRIVATE);
        // A key that is absent returns the PaperAttBO default, so a setting that was never saved,
        // or that was saved under another key, reads back as its default.
        int width =  preferences.getInt(Const.KEY_WIDTH_MM, PaperAttBO.DEFAULT_WIDTH_MM);
        int height = preferences.getInt(Const.KEY_HEIGHT_MM, PaperAttBO.DEFAULT_HEIGHT_MM);
        int orientation = preferences.getInt(Const.KEY_ORIENTATION, PaperAttBO.DEFAULT_ORIENTATION);
        int paper = preferences.getInt(Const.KEY_PAPER, PaperAttBO.DEFAULT_PAPER);
        int density = preferences.getInt(Const.KEY_DENSITY, PaperAttBO.DEFAULT_DENSITY);
        int rate = preferences.getInt(Const.KEY_RATE, PaperAttBO.DEFAULT_RATE);

        return new PaperAttBO(width, height, orientation, paper, density, rate);
    }

    @Override
    public void setSysAtt(Context context, PaperAttBO paperAttBO) {
        SharedPreferences preferences = context.getSharedPreferences("paper_att", Context.MODE_PRIVATE);
        // paperAttBO must be non-null, because each of its getters is dereferenced below.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Const.KEY_WIDTH_MM, paperAttBO.getAttWidthMM());
        editor.putInt(Const.KEY_HEIGHT_MM, paperAttBO.getAttHeightMM());
        editor.putInt(Const.KEY_ORIENTATION, paperAttBO.getAttOrientation());
        editor.putInt(Const.KEY_PAPER, paperAttBO.getAttPaper());
        editor.putInt(Const.KEY_DENSITY, paperAttBO.getAttDensity());
        editor.putInt(Const.KEY_RATE, paperAttBO.getAttRate());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getSysAtt call right after this already returns the new values.
        editor.apply();
    }
}
