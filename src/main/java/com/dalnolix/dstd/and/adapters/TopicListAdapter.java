package com.dalnolix.dstd.and.adapters;

import android.app.Activity;

/**
 * Articles of one topic, shown as the home feed shows its articles.
 */
public class TopicListAdapter extends ShouyeListAdapter {

    public TopicListAdapter(Activity c) {
        super(c);
    }
}
