/*
 * Shows a text toast from any Context, at the default position or centred, passing time straight
 * through as the Toast duration.
 */
package com.rennelor.community.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void To_normal (Context context,String mes,int time){
        Toast toast = Toast.makeText(context,mes,time);
        toast.show();
    }
    public static void To_center (Context context,String mes,int time){
        Toast toast = Toast.makeText(context,mes,time);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
