package com.project.aimotech.basicres.widget.editfilter;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

public class InputFilterMinMax implements InputFilter {
    
    private double min, max;
    
    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }
    
    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            Log.e("TAG","dest.toString():"+dest.toString());
            Log.e("TAG","source.toString():"+source.toString());
            // Tests the text as it would be after the edit, with the typed characters put in place
            // of the replaced range, so "1" followed by typing "5" is checked as 15.
            String candidate = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            double input = Double.parseDouble(candidate);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        // An empty return rejects the edit and null keeps it. Text that does not parse, such as
        // "-", is also rejected.
        return "";
    }
    
    private boolean isInRange(double a, double b, double c) {
        // The bounds may be given in either order, and both ends are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
    
}
