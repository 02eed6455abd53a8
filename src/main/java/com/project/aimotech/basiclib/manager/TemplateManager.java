/*
 * Stores each Template as Gson JSON in the file returned by FileManager.getTemplateFile(id), so
 * getTemplate with the same id reads back what saveTemplate wrote. Both public methods log the
 * time taken by each step at error level.
 */
package com.project.aimotech.basiclib.manager;

import android.util.Log;

import com.google.gson.Gson;
import com.project.aimotech.basiclib.model.Template;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class TemplateManager {
    public static final String TAG = "TemplateManager";
    public static Template getTemplate(long id) {
        long t_time = System.currentTimeMillis();
        File file = FileManager.getTemplateFile(id);
        long t_file = System.currentTimeMillis();
        Log.e(TAG,"FileManager读取用时:"+(t_file-t_time));
        String json = readToString(file);
        long t_readToString = System.currentTimeMillis();
        Log.e(TAG,"读取文件用时:"+(t_readToString-t_file));
        // Gson returns null for an empty string, so an empty template file yields a null template.
        Template template = new Gson().fromJson(json, Template.class);
        Log.e(TAG,"json解析用时:"+(System.currentTimeMillis()-t_readToString));
        Log.e(TAG,"总用时:"+(System.currentTimeMillis()-t_time));
        return template;
    }

    public static String saveTemplate(long id, Template template) {
        long t_time = System.currentTimeMillis();
        File file = FileManager.getTemplateFile(id);
        String json = new Gson().toJson(template);
        Log.e(TAG, "Gson:" + json);
        try {
            // Truncates the file before the writer below, which also opens it in overwrite mode. A
            // failure here is only printed and does not stop the write.
            clearInfoForFile(file);
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long t_json = System.currentTimeMillis();
        Log.e(TAG,"总用时:"+(t_json-t_time));
        // The path is returned even when writing failed, because the IOException above is only
        // printed.
        return file.getAbsolutePath();
    }

    private static void clearInfoForFile(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readToString(File file) {
        Long filelength = file.length();
        // The buffer is sized from file.length() and filled by a single read call. Lengths beyond
        // Integer.MAX_VALUE do not fit the int conversion.
        byte[] filecontent = new byte[filelength.intValue()];
        try {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Every Java platform must support UTF-8, so the null return below does not happen in
            // practice.
            return new String(filecontent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + "UTF-8");
            e.printStackTrace();
            return null;
        }
    }
}
