/*
 * Tests the message screen for a logged-in user: system messages (type 101) and announcements
 * (type 113) from the local server, read marks, paging, the offline cache, html rows, copying and
 * closing. open starts SdkActivity with a message type and waits for rows; item builds one row
 * through the list's adapter.
 */
package com.dorrevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.ScreenTest;
import com.dorrevik.SdkActivity;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.R;
import com.dorrevik.server.SdkServer;
import com.dorrevik.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class MessageFragmentTest extends ScreenTest {
    @Before
    public void logIn() {
        // Saved as current but not remembered, so requests carry user 1 and its token.
        Util.saveUser(app, Util.GSON.fromJson("{\"user_id\":1,\"account\":\"player1\",\"token\":\"t-player1\"}", UserTO.class), false);
    }

    private MessageFragment open(long type) throws InterruptedException {
        MessageFragment fragment = screen(open(new Intent(app, SdkActivity.class)
                .putExtra(MessageFragment.MESSAGE_TYPE_KEY, new CenterMessageTO(type, "系统消息", null))));
        // Not asserted: a test that expects an empty list still gets the fragment after 5 s.
        waitFor(() -> fragment.pullToRefreshList.getRefreshableView().getCount() > 0);
        return fragment;
    }

    private TextView item(MessageFragment f, int position, int id) {
        ListView list = f.pullToRefreshList.getRefreshableView();
        // A fresh row each time, since no view is passed in for reuse.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listsTheSystemMessagesOfTheTypeAndSavesThem() throws Exception {
        MessageFragment f = open(101);
        assertEquals(2, f.systemMessages.size());
        assertEquals("欢迎来到游戏", item(f, 0, R.id.message_item_title).getText().toString());
        // An unread title is dark grey and a read one light grey.
        assertEquals(0xFF666666, item(f, 0, R.id.message_item_title).getCurrentTextColor());
        assertEquals(0xFFBBBBBB, item(f, 1, R.id.message_item_title).getCurrentTextColor());
        assertEquals(2, DatabaseUtil.getInstance(app).queryMessages("101").size());
    }

    @Test
    public void readByStoredReadTimeAsWellAsByFlag() throws Exception {
        // A read time stored for type 101 greys the first message too, though its flag is unread.
        app.getSharedPreferences("dorrevik", 0).edit().putLong(MessageFragment.HAVE_READ_TIME_KEY + 101, 1796000000L).commit();
        assertEquals(0xFFBBBBBB, item(open(101), 0, R.id.message_item_title).getCurrentTextColor());
    }

    @Test
    public void listsAnnouncementsWhoseActionOpensTheirUrl() throws Exception {
        MessageFragment f = open(113);
        assertEquals(2, f.announcements.size());
        item(f, 0, R.id.message_item_action).performClick();
        // The action starts a view of the announcement's url.
        assertEquals("http://127.0.0.1/notice/1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private void addMessages(int count) {
        for (int i = 0; i < count; i++) {
            SdkServer.Message m = new SdkServer.Message();
            m.userId = 1;
            m.type = 101;
            m.title = "m" + i;
            server.state.messages.add(m);
        }
    }

    @Test
    public void pullRefreshesPageOne() throws Exception {
        MessageFragment f = open(101);
        addMessages(1);
        long now = SystemClock.uptimeMillis();
        // A press and then a 500 px drag down, fed to the pull list, start a refresh of page one.
        f.pullToRefreshList.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        f.pullToRefreshList.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 500, 0));
        assertTrue(waitFor(() -> f.systemMessages.size() == 3));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnlyAfterAFullPage() throws Exception {
        MessageFragment f = open(101);
        LoadMoreScrollListener loadMore = new LoadMoreScrollListener(f);
        // At the end of a list of 2 that is not a full page, nothing more loads.
        loadMore.onScroll(f.pullToRefreshList.getRefreshableView(), 1, 1, 2);
        assertEquals(1, f.currentPage);
        addMessages(20);
        new RefreshListener(f).onRefresh(null);
        // 22 messages on the server give a first page of 20.
        assertTrue(waitFor(() -> f.systemMessages.size() == 20));
        // At the end of the full page, page 2 brings the last two.
        loadMore.onScroll(f.pullToRefreshList.getRefreshableView(), 10, 10, 20);
        assertTrue(waitFor(() -> f.systemMessages.size() == 22));
        assertEquals(2, f.lastLoadedPage);
    }

    @Test
    public void offlineShowsTheSavedMessagesOnlyForAnEmptyPageOne() throws Exception {
        MessageFragment f = open(101);
        // With the server gone the refresh fails and the two listed messages stay.
        server.stop();
        new RefreshListener(f).onRefresh(null);
        waitFor(() -> false);
        assertEquals(2, f.systemMessages.size());
        // A new screen opened offline lists the messages saved before.
        MessageFragment offline = open(101);
        assertEquals("版本更新", offline.systemMessages.get(1).getMessage().getTitle());
    }

    @Test
    public void aReboundRowKeepsItsNewContent() throws Exception {
        MessageFragment f = open(101);
        TextView row = f.getActivity().findViewById(R.id.message_item_content);
        // A socket that never answers keeps the first image loading while the row gets new text.
        ServerSocket slowImage = new ServerSocket(0);
        f.setHtmlText(row, "<img src=\"http://127.0.0.1:" + slowImage.getLocalPort() + "\">old");
        f.setHtmlText(row, "new");
        Thread.sleep(300);
        // Closing it ends the old load; its late result must not replace the new text.
        slowImage.close();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new", row.getText().toString());
    }

    @Test
    public void tapMarksReadAndMarkAllReadTellsTheServer() throws Exception {
        MessageFragment f = open(101);
        item(f, 0, R.id.message_item_title).performClick();
        // A tap marks the message read; markAllRead reaches the server.
        assertTrue(f.systemMessages.get(0).getMessage().isRead());
        f.markAllRead();
        assertTrue(waitFor(() -> server.state.messages.get(0).read == 1));
    }

    @Test
    public void longPressCopiesTitleAndContent() throws Exception {
        MessageFragment f = open(101);
        // A system message copies its content, an announcement its title.
        item(f, 0, R.id.message_item_content).performLongClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("新手礼包已发放到您的邮箱。", clip.getText().toString());
        assertEquals("亲，内容复制到粘贴板上了!", ShadowToast.getTextOfLatestToast());
        item(open(113), 0, R.id.message_item_title).performLongClick();
        assertEquals("停服维护公告", clip.getText().toString());
    }

    @Test
    public void headerIconAndBackCloseTheScreen() throws Exception {
        MessageFragment f = open(101);
        f.getActivity().findViewById(R.id.message_header_icon).performClick();
        assertTrue(f.getActivity().isFinishing());
        MessageFragment back = open(113);
        // Back also closes the screen.
        back.getActivity().onBackPressed();
        assertTrue(back.getActivity().isFinishing());
    }
}
