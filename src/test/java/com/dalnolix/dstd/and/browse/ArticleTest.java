/*
 * Robolectric tests of WenzhangActivity opened with a contentId. They cover the article HTML
 * handed to the WebView, the share, comment and collect counts, collecting and uncollecting
 * against the test server, the share popup for each platform and the route to PinglunActivity.
 * Logged-out taps on collect and comment must lead to LoginActivity and leave the server
 * unchanged. openArticle waits for the page load, so the counts are read only after the page was
 * loaded.
 */
package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.PinglunActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** WenzhangActivity: the page, its counts, collecting, sharing and the way to the comments. */
public class ArticleTest extends BrowseTestSupport {

    /**
     * Returns once the WebView has received loadDataWithBaseURL; before that call the shadow
     * reports null.
     */
    private static WenzhangActivity openArticle(String id) {
        final WenzhangActivity article = open(WenzhangActivity.class, intent(WenzhangActivity.class, "contentId", id)).get();
        final WebView web = (WebView) article.findViewById(R.id.activity_wenzhang_contentwebview);
        waitFor("the article page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        return article;
    }

    private static String text(WenzhangActivity article, int id) {
        return ((TextView) article.findViewById(id)).getText().toString();
    }

    @Test
    public void articleLoadsIntoTheTemplateAndCollectingMovesTheCount() {
        logIn();
        // Article 107 has "$5" in its text.
        WenzhangActivity article = openArticle("107");
        // Handed as HTML, not as a data: URL where the template's "#333333" would end the page.
        String html = shadowOf((WebView) article.findViewById(R.id.activity_wenzhang_contentwebview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<!DOCTYPE html>") && html.contains("color: #333333;"));
        // A '$' followed by a digit is a group reference in regex replacement strings, so this
        // checks that the text reached the page character for character.
        assertTrue(html.contains("<p>人均只要 $5，甜品随便吃，还送一杯柠檬水。</p>"));
        // No placeholder text of the template may be left in the page.
        assertFalse(html.contains("Content_holder"));
        assertEquals("198", text(article, R.id.activity_wenzhang_sharennum));
        assertEquals("0", text(article, R.id.activity_wenzhang_pinglunnum));
        TextView collects = (TextView) article.findViewById(R.id.activity_wenzhang_collectnum);
        assertEquals("0", collects.getText().toString());

        click(article.findViewById(R.id.activity_wenzhang_collectimg));
        waitForText(collects, "1");
        // where() filters copies of the server's collects by user 12: exactly one record, for
        // article 107, must exist after the first tap, and none after the second.
        assertEquals(1, where(server.collects, "userId", 12).size());
        assertEquals("107", where(server.collects, "userId", 12).get(0).getString("contentId"));
        click(article.findViewById(R.id.activity_wenzhang_collectimg));
        waitForText(collects, "0");
        assertEquals(0, where(server.collects, "userId", 12).size());

        // The comment entry passes the article's id on as the contentId extra.
        click(article.findViewById(R.id.layout_wenzhang_pinglun));
        assertEquals("107", opened(article, PinglunActivity.class).getStringExtra("contentId"));
    }

    @Test
    public void loggedOutCollectAndCommentGoToLogin() {
        WenzhangActivity article = openArticle("101");
        // Article 101 shows six comments counted even while logged out.
        assertEquals("6", text(article, R.id.activity_wenzhang_pinglunnum));
        click(article.findViewById(R.id.activity_wenzhang_collectimg));
        opened(article, LoginActivity.class);
        click(article.findViewById(R.id.layout_wenzhang_pinglun));
        opened(article, LoginActivity.class);
        // settle() lets pending work run before the collect count and the server's collects are
        // checked to be untouched.
        settle();
        assertEquals("0", text(article, R.id.activity_wenzhang_collectnum));
        assertTrue(where(server.collects, "contentId", 101).isEmpty());
    }

    @Test
    public void sharePopupSharesTheArticleToEachPlatform() {
        WenzhangActivity article = openArticle("107");
        // Icons and platform names are paired by index. share() resets the last shared platform
        // before each tap, so every pass checks its own share.
        int[] icons = {R.id.myshare_weixin, R.id.myshare_pengyouquan, R.id.myshare_weibo};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME};
        for (int i = 0; i < icons.length; i++) {
            Platform.ShareParams sent = share(article.findViewById(R.id.activity_wenzhang_shareimg), icons[i], platforms[i]);
            assertEquals("平价甜品店", sent.getTitle());
            assertEquals("平价甜品店：人均五块吃到饱", sent.getText());
            // The image URL is built on the test server's base URL, while the page URL is a fixed
            // address.
            assertEquals(server.getBaseUrl() + "/img/a7.png", sent.getImageUrl());
            assertEquals("https://example.com/content/107.html", sent.getUrl());
        }
    }
}
