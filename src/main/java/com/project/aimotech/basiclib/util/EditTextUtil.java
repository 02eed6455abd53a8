package com.project.aimotech.basiclib.util;

import android.util.Patterns;

public class EditTextUtil {

    /**
     * Whether the text is an e-mail address, e.g. "name@example.com". Null or empty text is not.
     */
    public static boolean isEmail(String text) {
        return !StringUtil.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }
}
