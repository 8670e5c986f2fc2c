/*
 * Chains the EditText boxes of an existing LinearLayout so that a one-character code can be typed
 * box by box. The constructor collects the boxes in layout order, builds one TextWatcher per box
 * in getWatcher, and then setListListener attaches each watcher and a key listener by matching
 * index. Typing moves focus and enabled state to the next box, and clearing a box moves them back,
 * so normally only the current box is enabled. The watcher also trims any multi-character input to
 * its first character.
 */
package com.syremex.and.travel.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class VerifyCodeView {
    private LinearLayout linearLayout;
    /**
     * Holds only direct children that are EditText, in child order; other views are skipped and
     * nested layouts are not searched.
     */
    private ArrayList<EditText> list;
    /**
     * Parallel to list: the watcher at index i is attached to the box at index i.
     */
    private ArrayList<TextWatcher> list_listener;
    public VerifyCodeView(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
        list = new ArrayList<>();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof EditText) {
                list.add((EditText) child);
            }
        }
        // list must be filled first, because getWatcher creates one watcher per entry in list.
        list_listener = getWatcher();
        setListListener();
    }
    private void setListListener(){
        if(list != null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                // The final copy is what each anonymous listener captures, so every listener knows
                // the index of its own box.
                final int position = i;
                list.get(i).addTextChangedListener(list_listener.get(i));
                list.get(i).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int  keyCode, KeyEvent event) {
                        // Delete on an empty box steps back. For example, an empty box 2 gives
                        // focus to box 1 and disables itself; box 0 has no earlier box and stays
                        // enabled.
                        if (list.get(position).getText().toString().equals("")){
                            if (keyCode == KeyEvent. KEYCODE_DEL) {
                                if (position-1 >= 0){
                                    list.get(position-1).setFocusable(true);
                                    list.get(position-1).setEnabled(true);
                                    list.get(position-1).setFocusableInTouchMode(true);
                                    list.get(position-1).requestFocus();
                                }
                                if(position > 0){
                                    list.get(position).setFocusable(false);
                                    list.get(position).setEnabled(false);
                                    list.get(position).clearFocus();
                                }
                            }
                        }else {
                            // On a box that has text, KEYCODE_NUM advances focus the same way the
                            // watcher does; the last box keeps itself enabled.
                            if (keyCode == KeyEvent. KEYCODE_NUM) {
                                if (position+1 < list.size()){
                                    list.get(position+1).setFocusable(true);
                                    list.get(position+1).setEnabled(true);
                                    list.get(position+1).setFocusableInTouchMode(true);
                                    list.get(position+1).requestFocus();
                                }
                                if(position != list.size() - 1){
                                    list.get(position).setFocusable(false);
                                    list.get(position).setEnabled(false);
                                    list.get(position).clearFocus();
                                }
                            }
                        }
                        // Returning false lets the EditText still handle the key itself, such as
                        // deleting a character.
                        return false;
                    }
                });
            }

        }
    }

    /**
     * Each watcher moves focus only as a result of its own box's text changing, which keeps the
     * chain in step with what the user types.
     */
    private ArrayList<TextWatcher> getWatcher() {
        ArrayList<TextWatcher> list_listener = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            list_listener.add(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text entered: the next box is enabled and focused, and this box is disabled.
                    // In a four-box row, box 3 has no next box and, being last, is not disabled.
                    if (!s.toString().equals("")){
                        if (position+1 < list.size()){
                            list.get(position+1).setFocusable(true);
                            list.get(position+1).setEnabled(true);
                            list.get(position+1).setFocusableInTouchMode(true);
                            list.get(position+1).requestFocus();
                        }
                        if(position != list.size() - 1){
                            list.get(position).setFocusable(false);
                            list.get(position).setEnabled(false);
                            list.get(position).clearFocus();
                        }
                    }else {
                        // Text removed: the previous box takes focus and this one is disabled; box
                        // 0 is never disabled, so at least one box stays editable.
                        if (position-1 >= 0){
                            list.get(position-1).setFocusable(true);
                            list.get(position-1).setEnabled(true);
                            list.get(position-1).setFocusableInTouchMode(true);
                            list.get(position-1).requestFocus();
                        }
                        if(position > 0){
                            list.get(position).setFocusable(false);
                            list.get(position).setEnabled(false);
                            list.get(position).clearFocus();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(position == list.size() - 1){
                        if (!s.toString().equals("")){
                            String code = "";
                            for (EditText editText:list
                                 ) {
                                code = code  + editText.getText().toString();
                            }
                        }
                    }
                    // Keeps one character per box. Pasting "57" sets the text to "5", which fires
                    // this watcher again with length 1 and stops there, and setSelection(1) places
                    // the cursor after the digit.
                    if (s.toString().length() > 1) {
                        list.get(position).setText(s.subSequence(0,1));
                        list.get(position).setSelection(s.subSequence(0,1).length());
                    }
                }
            });
        }
        return list_listener;
    }

}
