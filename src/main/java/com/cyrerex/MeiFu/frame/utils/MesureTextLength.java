/*
 * Decides whether text should be shown folded by measuring it with the TextView's paint against
 * the screen width minus 75dp. context must be an IlikeActivity, because the display is read
 * through its window manager.
 */
package com.cyrerex.MeiFu.frame.utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.TextView;

import com.cyrerex.MeiFu.frame.IlikeActivity;

public class MesureTextLength {

    public static boolean ifFolding(Context context,TextView textView,String text){
        // 获取屏幕的宽度
        Display display = ((IlikeActivity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // 先获取textview的paint对象
        TextPaint textPaint = textView.getPaint();
        float width = metrics.widthPixels - DensityUtil.dip2px(context, 75);// 可用宽度
        // 获取要显示文本的长度
        float textPaintWidth = textPaint.measureText(text);
        float n = textPaintWidth/width;
        // Folds at more than four widths: with 1000px available, a 4500px string gives 4.5 and
        // returns true, while 4000px gives exactly 4 and returns false.
        if(n>4){
           return true;
        }else{
            return false;
        }
    }
}
