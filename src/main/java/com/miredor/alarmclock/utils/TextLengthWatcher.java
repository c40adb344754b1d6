/*
 * A TextWatcher that limits an EditText to maxLength characters and keeps an optional counter
 * label in the form "current/max". Only afterTextChanged does any work: it truncates text that is
 * too long, clamps the cursor and shows a toast with the limit.
 */
package com.miredor.alarmclock.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextLengthWatcher implements TextWatcher {
    private Context context;
    private EditText editText;
    private TextView counterView;
    private int maxLength;

    public TextLengthWatcher(Context context, EditText editText,int maxLength, TextView counterView) {
        this.context=context;
        this.editText=editText;
        this.maxLength=maxLength;
        this.counterView=counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Example with maxLength 10: pasting up to 12 characters with the cursor at 12 keeps the first
     * 10, moves the cursor to 10 and shows "10/10". Text within the limit only updates the
     * counter, for example "7/10".
     */
    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(s);
            String str = s.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLength);
            // If this watcher is attached to the same EditText, setText calls it again. The text
            // is now within the limit, so the nested call only updates the counter.
            editText.setText(newStr);
            //新字符串的长度
            int newLen = newStr.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = newLen;
            }
            //设置新光标所在的位置
            Selection.setSelection(editText.getText(), selEndIndex);
            Toast.makeText(context, "文字数不能超过  " + maxLength, Toast.LENGTH_SHORT).show();
            if(counterView!=null){
                String text=""+maxLength+"/"+maxLength;
                counterView.setText(text);
            }
        } else {
            if(counterView!=null){
                String text=""+s.length()+"/"+maxLength;
                counterView.setText(text);
            }
        }
    }
}
