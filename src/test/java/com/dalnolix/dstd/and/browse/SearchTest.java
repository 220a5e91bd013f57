/*
 * Covers the search screens. Tapping the main screen's search button opens SearchActivity. In
 * SearchActivity, hot words and keyboard searches fill a results list, or switch to a no-result
 * view when nothing matches. SearchResultActivity is instead opened directly by intent. Rows are
 * checked by title. Each list is then paged once offline and once online before the end-of-data
 * toast is expected, so a failed load-more must not cost the next one its page.
 */
package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.SearchActivity;
import com.dalnolix.dstd.and.activity.SearchResultActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** SearchActivity from the main screen, and SearchResultActivity by intent. */
public class SearchTest extends BrowseTestSupport {

    @Test
    public void hotWordsKeywordsAndTheNoResultView() {
        MainActivity main = open(MainActivity.class, null).get();
        click(main.findViewById(R.id.activity_main_search));
        // The click only records the started intent; the activity is then created from that
        // intent, which opened() returns.
        final SearchActivity search = open(SearchActivity.class, opened(main, SearchActivity.class)).get();
        final View words = search.findViewById(R.id.activity_search_flowlayout);
        View results = search.findViewById(R.id.activity_search_resultll);
        View noResult = search.findViewById(R.id.activity_search_noresultll);
        // Hot words, most searched first.
        waitFor("hot words", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The words arrive asynchronously, so the test waits for all eight before
                // comparing the full ordered list.
                return texts(words).size() == 8;
            }
        });
        assertEquals(Arrays.asList("火锅", "烧烤", "夜市", "米线", "咖啡", "甜品", "面包", "茶"), texts(words));

        // Tapping a hot word searches it. The words panel is hidden with INVISIBLE, not GONE,
        // which is what the assertion checks.
        click(findText(words, "咖啡"));
        rows(results, R.id.item_search_title, "巷子里的手冲咖啡馆", "精品咖啡豆怎么挑");
        assertEquals(View.INVISIBLE, search.findViewById(R.id.activity_search_wordsll).getVisibility());

        // A typed keyword, searched from the keyboard, replaces the last results.
        search("米线", search);
        RecyclerView list = rows(results, R.id.item_search_title, "老街米线：一碗汤底熬八小时", "米线店老板的三十年");
        // Only two articles match, so the online load-more after the failed one finds no second
        // page and raises the end-of-data toast.
        loadMoreOffline(list);
        loadMore(list);
        waitForToast("没有更多数据了");
        // Row 1 is the second result; its image opens WenzhangActivity with that article's id as
        // the string extra contentId.
        click(list.getChildAt(1).findViewById(R.id.item_search_titleimg));
        assertEquals("109", opened(search, WenzhangActivity.class).getStringExtra("contentId"));

        // With no matches the two panels swap, shown here by the visibility of each.
        search("没有这家店", search);
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(View.INVISIBLE, results.getVisibility());

        // The cancel button closes the search screen by finishing the activity.
        click(search.findViewById(R.id.activity_search_quxiao));
        assertTrue(search.isFinishing());
    }

    /**
     * Runs a search the way the keyboard does: it sets the text, fires IME_ACTION_SEARCH on the
     * field itself, and calls settle() before the caller asserts.
     */
    private static void search(String keyword, SearchActivity search) {
        EditText word = (EditText) search.findViewById(R.id.activity_search_word);
        word.setText(keyword);
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    @Test
    public void searchResultScreenListsItsResults() {
        // No extras are given; the screen's own fixed query fills the list, read through the
        // window's decor view.
        View root = open(SearchResultActivity.class, intent(SearchResultActivity.class)).get().getWindow().getDecorView();
        // The fixed "云南" search, most shared first.
        RecyclerView list = rows(root, R.id.item_search_title, "云南菌子火锅底料自己炒", "云南小镇清晨的第一炉面包");
        loadMoreOffline(list);
        loadMore(list);
        waitForToast("没有更多数据了");
    }
}
