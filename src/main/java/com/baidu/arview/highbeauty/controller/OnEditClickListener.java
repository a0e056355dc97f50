package com.baidu.arview.highbeauty.controller;

/** Told when an edit panel is left, and whether it changed anything. */
public interface OnEditClickListener {
    void onEdit(boolean hasChange);
}
