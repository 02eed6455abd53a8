/*
 * Gson model of a font from the server, plus static helpers that record downloaded fonts in the
 * private "typeface" SharedPreferences file. Each record is keyed by the font id's decimal string
 * and holds its name. isLocal and localPath have no JSON key and are meant for client-side state.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class Typeface {
    public static final long ID_ARIAL = 0;
    public static final long ID_TYPEFACE1 = -1;
    public static final long ID_TYPEFACE2 = -2;
    public static final String PATH_ARIAL = "fonts/syht.otf";

    public static final String NAME_ARIAL = "思源黑体";
    @SerializedName("typefaceId")
    public long id;
    @SerializedName("typefaceName")
    public String name;
    @SerializedName("typefaceUrl")
    public String url;
    public boolean isLocal;
    public String localPath;

    public Typeface(long id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A font counts as downloaded when any string is stored under its id, whatever the name.
     */
    public static boolean isDownLoadEd(Context context, long id) {
        SharedPreferences sp = context.getSharedPreferences("typeface", Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        return sp.getString(id + "", null) != null;
    }

    /**
     * apply() writes in the background, but an isDownLoadEd call made right after already sees the
     * new entry. A null name is stored as "null", so the id still counts as downloaded.
     */
    public static void setDownLoadEd(Context context, long id, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences("typeface", Context.MODE_PRIVATE).edit();
        editor.putString(id + "", name + "");
        editor.apply();
    }

    /**
     * Returns null for an id that was never recorded.
     */
    public static String getDownLoadName(Context context, long id) {
        SharedPreferences sp = context.getSharedPreferences("typeface", Context.MODE_PRIVATE);
        return sp.getString(id + "", null);
    }

    /**
     * Two fonts are equal when their ids match and their names match ignoring case; a font with
     * the same id but a different name is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Typeface) {
            Typeface waitTypeface = (Typeface) obj;
            if (this.id == waitTypeface.getId() && this.name.equalsIgnoreCase(waitTypeface.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses only the id, folding its high and low 32 bits together; fonts that are equal share an
     * id, so they always get the same hash.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
