/*
 * Covers the logged-in user's comments: seven comments paged six and one, with an offline
 * load-more before the second page and the end-of-data toast after it. An edit toggle then shows
 * markers and blocks row taps until it is turned off again.
 */
package com.dalnolix.dstd.and.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.activity.WodePinglunActivity;

import org.junit.Test;

public class MyCommentsTest extends PersonalTestSupport {

    @Test
    public void commentsPagingAndEditToggle() {
        logIn();
        WodePinglunActivity activity = start(WodePinglunActivity.class, null);
        RecyclerView list = findList(activity.getWindow().getDecorView());
        waitForRows(list, 6);
        // Each row shows the comment text together with the title of its article.
        assertEquals("下次还来", text(row(list, 0), R.id.item_wodepinglun_text));
        assertEquals("老街米线：一碗汤底熬八小时", text(row(list, 0), R.id.item_wodepinglun_title));
        loadMoreOffline(list);
        loadMore(list);
        waitForRows(list, 7);
        assertEquals("汤底真的很鲜！", text(row(list, 6), R.id.item_wodepinglun_text));
        loadMore(list);
        waitForToast("没有更多数据了");
        assertEquals(7, list.getAdapter().getItemCount());

        // Edit mode: markers shown, taps open nothing; done again: markers hidden, a tap opens the article.
        TextView edit = (TextView) activity.findViewById(R.id.activity_wodepinglun_editbtn);
        click(edit);
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_wodepinglun_edit).getVisibility());
        click(row(list, 0));
        // In edit mode a row tap must start nothing, so nextStarted returns null.
        assertNull(nextStarted(activity));
        click(edit);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.item_wodepinglun_edit).getVisibility());
        click(row(list, 0));
        Intent article = nextStarted(activity);
        assertEquals(WenzhangActivity.class.getName(), article.getComponent().getClassName());
        // Outside edit mode, row 0 opens its article, 101, passed as the string extra contentId.
        assertEquals("101", article.getStringExtra("contentId"));
    }
}
