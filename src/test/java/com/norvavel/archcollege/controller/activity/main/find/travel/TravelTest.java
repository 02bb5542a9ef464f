/*
 * Drives the travel screens under Robolectric against a local test server. It covers the route
 * home page, route details with their itinerary, introduction and reply tabs, traveller entry and
 * ordering, both payment results, my orders, notes paging, customer service and the clause web
 * page. setUp starts the server, logs in user 1 through SpCache and deletes the cached traveller
 * file, so each test begins with no saved travellers. Small helpers start activities, pop the next
 * started intent, read TextViews, advance the main looper and build list rows. The order helpers
 * chain route1, apply and addTraveller, so every payment test starts from the same priced
 * two-person order.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.controller.activity.main.find.travel.fragment.TravelRouteFragment;
import com.norvavel.archcollege.controller.activity.main.mine.CourseOrdersDetailsActivity;
import com.norvavel.archcollege.controller.activity.main.mine.MyOrdersActivity;
import com.norvavel.archcollege.controller.activity.main.mine.TravelOrdersDetailsActivity;
import com.norvavel.archcollege.controller.activity.other.WebViewActivity;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.entity.Section;
import com.norvavel.archcollege.model.entity.TravelRouteDetails;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.TempFileUtils;
import com.norvavel.archcollege.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 旅行：新用户在各页面上的操作，连后台替身（路线 1 = 皖南古村落，ID 21；路线 2 = 日本关西，报名已截止）。 */
@RunWith(RobolectricTestRunner.class)
public class TravelTest {

    @Before
    public void setUp() throws Exception {
        // The server comes first because each activity sends its requests as soon as setup() runs.
        TestServer.start();
        // 替身里的用户 1
        User user = new User();
        user.setUid("1");
        user.setMobile("13800000000");
        user.setName("林一舟");
        SpCache.saveUser(user);
        // The login flag is recorded next to the saved user; the reply test later expects a new
        // reply under this user's name.
        SpCache.record("is_logined", true);
        // 上一个测试留下的出行人缓存
        TempFileUtils.deleteFile("travel_apply_1_21");
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity
        // has inflated views and has already sent its first requests.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static Intent next(Activity a) {
        // Removes and returns the next intent the activity started, or null when none is queued;
        // each call consumes one, so repeated calls walk through the launches in order.
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(View root, int id) {
        // A missing id or a non-TextView fails the test at this lookup with an exception rather
        // than an assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle(long millis) {
        // Runs main-looper work that is due within the given time; for example, idle(400) after a
        // tab click lets the work that click posts run before the test looks for the fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 行的 View（适配器直接给出，不必等列表布局） */
    static View row(ListView list, int position) {
        // Asks the adapter for a fresh row with no convertView, so the row reflects the current
        // data even before the ListView lays out children; it is not the row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static Fragment fragment(FragmentActivity a, String tag) {
        // Returns null when no fragment was added under that tag, and the caller's getView() then
        // fails.
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** 路线 1 的详情页，等内容到达 */
    static TravelRouteActivity route1() throws Exception {
        // The rid extra selects route 1; await polls until mContent, the loaded route details, is
        // set, so callers may read r.mContent at once.
        final TravelRouteActivity r = start(TravelRouteActivity.class,
                new Intent().putExtra("rid", "1"));
        TestServer.await(() -> r.mContent != null);
        return r;
    }

    @Test
    public void homeShowsTwoRoutesAndOpensOne() throws Exception {
        final TravelActivity a = start(TravelActivity.class, new Intent());
        // Both conditions are polled together, because checking only the adapter could read
        // mArrRoutes before both routes arrive.
        TestServer.await(() -> a.mViewPager.getAdapter() != null && a.mArrRoutes.size() == 2);
        assertEquals("皖南古村落建筑考察", a.mArrRoutes.get(0).getName());
        assertEquals("日本关西现代建筑之旅", a.mArrRoutes.get(1).getName());
        // 两张路线卡片与最后的“查看游记”页
        assertEquals(3, a.mViewPager.getAdapter().getCount());
        // Gives the pager time to create its page views, since the card is found among
        // mViewPager's children and not through the adapter.
        idle(100);
        View card = null;
        // The pager holds only some pages as children, in no fixed order, so the first route's
        // card is picked by the Integer 0 tag on its layout view and not by child position.
        for (int i = 0; i < a.mViewPager.getChildCount(); i++) {
            View layout = a.mViewPager.getChildAt(i).findViewById(R.id.layout);
            if (layout != null && Integer.valueOf(0).equals(layout.getTag())) {
                card = layout;
            }
        }
        assertNotNull(card);
        assertEquals("黄山 — 西递 — 宏村 — 屏山", text(card, R.id.tvRoute));
        // Clicking that card must start TravelRouteActivity with rid "1".
        card.performClick();
        Intent route = next(a);
        assertEquals(TravelRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("1", route.getStringExtra("rid"));
    }

    @Test
    public void routeTabsShowDaysIntroductionAndReplies() throws Exception {
        TravelRouteActivity r = route1();
        assertEquals("黄山 — 西递 — 宏村 — 屏山", text(r.getWindow().getDecorView(), R.id.tvTitle));

        // 行程：三天，地图上三个点一条线；点一天打开每日行程
        ListView days = (ListView) fragment(r, "TravelRouteFragment").getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Five rows in all: the day rows at positions 0 to 2, the map row at 3 and one more row.
        // The late-data check below relies on this count not growing.
        TestServer.await(() -> days.getAdapter() != null && days.getAdapter().getCount() == 5);
        assertEquals("Day.2", text(row(days, 1), R.id.tvDay));
        assertEquals("西递：徽州民居的院落与天井", text(row(days, 1), R.id.tvName));
        MapView map = (MapView) row(days, 3).findViewById(R.id.mapview);
        // Four overlays: three points plus the line joining them.
        assertEquals(4, map.getMap().getOverlays().size());
        // Clicking list position 1 (Day.2) must launch the day screen with page extra 1, so for
        // day rows the page index equals the list position.
        days.performItemClick(null, 1, 1);
        Intent show = next(r);
        assertEquals(1, show.getIntExtra("page", -1));
        TravelRouteShowActivity s = start(TravelRouteShowActivity.class, show);
        assertEquals("Day.2", text(s.getWindow().getDecorView(), R.id.tvDay));
        // 没有日程的路线：每日行程打开为空
        s = start(TravelRouteShowActivity.class, new Intent().putExtra("data", new ArrayList<Section>()));
        // An empty Section list leaves the pager with no adapter at all, not an empty one.
        assertEquals(null, ((ViewPager) s.findViewById(R.id.viewPager)).getAdapter());

        // 先到一份只有地点的内容，再到完整的：报名栏仍只一个，地点不重复
        TravelRouteFragment late = new TravelRouteFragment();
        // commitNow adds the fragment synchronously, so late.getView() is non-null before setData
        // is called.
        r.getSupportFragmentManager().beginTransaction().add(R.id.id_stickynavlayout_fragment, late).commitNow();
        TravelRouteDetails points = new TravelRouteDetails();
        // Status "0" and only the loaded route's points; setData then runs twice, first with this
        // partial object and then with the full content.
        points.setStatus("0");
        points.setArrLatLongs(r.mContent.getArrLatLongs());
        late.setData(points);
        late.setData(r.mContent);
        ListView lateDays = (ListView) late.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // The counts match the original fragment, 5 rows and 4 overlays, so the second setData
        // must replace the earlier row and points rather than add to them.
        assertEquals(5, lateDays.getAdapter().getCount());
        assertEquals(4, ((MapView) row(lateDays, 3).findViewById(R.id.mapview)).getMap().getOverlays().size());

        // 介绍：网页
        r.findViewById(R.id.rlayoutIntroduce).performClick();
        idle(400);
        WebView web = (WebView) fragment(r, "TravelIntroduceFragment").getView().findViewById(R.id.webView);
        // The introduction tab loads route_1.html under SERVER_URL; the name carries the route id.
        assertEquals(Const.URL.SERVER_URL + "files/html/travel/route_1.html", shadowOf(web).getLastLoadedUrl());
        // 可报名的路线：介绍页下面是界面自己的报名栏（不是介绍页里的客服栏）
        ViewGroup root = (ViewGroup) r.findViewById(R.id.idSticky).getParent();
        // Only the direct children of the sticky layout's parent are searched, so a foot view
        // inside the introduction page is never matched. If none is found, foot stays null and the
        // visibility check throws.
        View foot = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.foot) {
                foot = root.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, foot.getVisibility());

        // 评论：替身里已有的一条，带官方回复
        r.findViewById(R.id.rlayoutReply).performClick();
        idle(400);
        ListView replies = (ListView) fragment(r, "TravelReplyFragment").getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Polls for at least one row, not an exact count, because other tests post replies to the
        // shared server data; new replies come first, so the existing one is read from the last
        // row.
        TestServer.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 1);
        View last = row(replies, replies.getAdapter().getCount() - 1);
        assertEquals("去年跟团去过，宏村的水系讲解很精彩。", text(last, R.id.tvContent));
        assertEquals("苏晴", text(last, R.id.tvName));
        assertEquals("官方回复：谢谢支持，今年的行程增加了屏山。", text(last, R.id.tvOfficialReply));
    }

    @Test
    public void replyIsPostedAndListed() throws Exception {
        TravelRouteActivity r = route1();
        r.findViewById(R.id.rlayoutReply).performClick();
        idle(400);
        r.findViewById(R.id.llayoutReply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // nanoTime makes the text unique, so the wait below can tell this reply from replies left
        // by earlier tests.
        String content = "想报十月那一期 " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.et)).setText(content);
        dialog.findViewById(R.id.ivReply).performClick();
        // Two waits: first the success toast, then a refreshed list whose row 0 carries exactly
        // this content.
        TestServer.await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        final ListView replies = (ListView) fragment(r, "TravelReplyFragment").getView()
                .findViewById(R.id.id_stickynavlayout_innerscrollview);
        // 新评论在最前
        TestServer.await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() >= 2
                && content.equals(text(row(replies, 0), R.id.tvContent)));
        // The author name is the one saved for user 1 in setUp.
        assertEquals("林一舟", text(row(replies, 0), R.id.tvName));
    }

    /** 在出行人页填表并提交 */
    static TravelApplyActivity apply(Intent request, String name, int sex, String id) {
        // sex is 1 or 2 and picks popup item sex - 1; for example, sex 2 clicks item 1.
        TravelApplyActivity ap = start(TravelApplyActivity.class, request);
        ((EditText) ap.findViewById(R.id.etName)).setText(name);
        ap.findViewById(R.id.spinSex).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, sex - 1, sex - 1);
        ((EditText) ap.findViewById(R.id.etIdentity)).setText(id);
        ((EditText) ap.findViewById(R.id.etQQ)).setText("10001");
        ((EditText) ap.findViewById(R.id.etPhone)).setText("13800000000");
        // Commit is pressed once only; callers check isFinishing to learn whether the form
        // accepted the input.
        ap.findViewById(R.id.tvBtnCommit).performClick();
        return ap;
    }

    static void addTraveller(TravelOrdersActivity o, String name, int sex, String id) {
        // The same request intent is handed back through receiveResult, so the orders screen sees
        // the request it opened the form with.
        o.findViewById(R.id.rlayoutAddPerson).performClick();
        Intent request = next(o);
        TravelApplyActivity ap = apply(request, name, sex, id);
        // If the form rejects the input, the helper fails here before any result is delivered.
        assertTrue(ap.isFinishing());
        // Delivers the form's result code and data to the orders screen the way onActivityResult
        // would.
        shadowOf(o).receiveResult(request, shadowOf(ap).getResultCode(), shadowOf(ap).getResultIntent());
    }

    /** 路线 1 报名：两位出行人（第一位的身份证号先被拒），选第一个出发日期，等价格算出 */
    static TravelOrdersActivity orderWithTwoTravellers() throws Exception {
        TravelRouteActivity r = route1();
        // The apply row opens the order screen, started from the popped intent.
        r.findViewById(R.id.rlayoutApplyTravelRoute).performClick();
        final TravelOrdersActivity o = start(TravelOrdersActivity.class, next(r));

        o.findViewById(R.id.rlayoutAddPerson).performClick();
        Intent request = next(o);
        assertEquals(TravelApplyActivity.class.getName(), request.getComponent().getClassName());
        // The first identity number is refused with a toast and the form stays open; the same form
        // is then corrected and submitted again without being reopened.
        TravelApplyActivity ap = apply(request, "林一舟", 1, "110105194912310021");
        assertEquals("身份证号码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(ap.isFinishing());
        ((EditText) ap.findViewById(R.id.etIdentity)).setText("11010519491231002X");
        ap.findViewById(R.id.tvBtnCommit).performClick();
        assertTrue(ap.isFinishing());
        // The result is delivered only after the accepted submit, so the order holds exactly one
        // entry for this traveller.
        shadowOf(o).receiveResult(request, shadowOf(ap).getResultCode(), shadowOf(ap).getResultIntent());
        addTraveller(o, "苏晴", 2, "330106198803150042");
        // Two accepted travellers show as × 2人.
        assertEquals("× 2人", text(o.getWindow().getDecorView(), R.id.tvNumber));

        o.findViewById(R.id.rlayoutChooseDate).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Item 0 of the date dialog is the first departure range.
        assertEquals("2024年9月13日 - 9月16日", text(o.getWindow().getDecorView(), R.id.tvChooseDate));
        // The total is polled rather than read at once, so a price that appears after later
        // main-thread or server work is still seen.
        TestServer.await(() -> "总计：￥6600".equals(text(o.getWindow().getDecorView(), R.id.tvResultPrice)));
        return o;
    }

    @Test
    public void orderWithTwoTravellersShowsThePriceList() throws Exception {
        TravelOrdersActivity o = orderWithTwoTravellers();
        // Both lists count travellers: two rows in the traveller list and two price lines, each
        // labelled × 2.
        ListAdapter travellers = ((ListView) o.findViewById(R.id.list)).getAdapter();
        assertEquals(2, travellers.getCount());
        LinearLayout prices = (LinearLayout) o.findViewById(R.id.llayoutPriceList);
        assertEquals(2, prices.getChildCount());
        assertEquals("团费 × 2", text(prices.getChildAt(0), R.id.tvName));
        assertEquals("￥6560", text(prices.getChildAt(0), R.id.tvPrice));
        assertEquals("旅游意外险 × 2", text(prices.getChildAt(1), R.id.tvName));
    }

    @Test
    public void payingEndsUnpaidAndLandsOnMyOrders() throws Exception {
        TravelOrdersActivity o = orderWithTwoTravellers();
        // Selects the rlayoutAliPay option before committing; the next test commits without this
        // click and so uses the default option.
        o.findViewById(R.id.rlayoutAliPay).performClick();
        o.findViewById(R.id.tvBtnCommit).performClick();
        // 支付宝替身答“未支付”：订单已提交的对话框
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight) != null);
        // The wait also requires tvBtnRight, so a dialog still showing without that button is not
        // taken for the result dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("订单已提交", text(dialog.getWindow().getDecorView(), R.id.tvTitle));
        dialog.findViewById(R.id.tvBtnRight).performClick();
        // The right button closes the order screen and opens My Orders.
        assertTrue(o.isFinishing());

        // 我的订单：新订单在最前，待支付
        Intent list = next(o);
        assertEquals(MyOrdersActivity.class.getName(), list.getComponent().getClassName());
        MyOrdersActivity mine = start(MyOrdersActivity.class, list);
        ListView travel = (ListView) mine.findViewById(R.id.listTravel);
        // At least two rows: the existing order plus this new one, with the newest at row 0.
        TestServer.await(() -> travel.getAdapter() != null && travel.getAdapter().getCount() >= 2);
        View first = row(travel, 0);
        assertEquals("皖南古村落建筑考察", text(first, R.id.tvName));
        assertEquals("待支付", text(first, R.id.tvStatus));
        assertEquals("出行人数：2人", text(first, R.id.tvNumber));

        // 订单详情
        travel.performItemClick(null, 0, 0);
        // The details open from the intent the list click started.
        final TravelOrdersDetailsActivity d = start(TravelOrdersDetailsActivity.class, next(mine));
        TestServer.await(() -> "皖南古村落建筑考察".equals(text(d.getWindow().getDecorView(), R.id.tvName)));
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.llayoutPersons)).getChildCount());
        // Total and dates match the order page: ￥6600 and the first departure range.
        assertEquals("总计：￥6600", text(d.getWindow().getDecorView(), R.id.tvTotal));
        assertEquals("出行日期：2024年9月13日 - 9月16日", text(d.getWindow().getDecorView(), R.id.tvDate));

        // 课程订单也在，详情能打开（支付替身只答未支付：替身里的课程订单由测试自己记为已支付）
        TestServer.start().api().data().getJSONArray("course_orders").getJSONObject(0).put("status", "1");
        mine.findViewById(R.id.tvTabCourse).performClick();
        ListView course = (ListView) mine.findViewById(R.id.listCourse);
        // The course tab's list is polled separately because it loads after the tab click.
        TestServer.await(() -> course.getAdapter() != null && course.getAdapter().getCount() >= 1);
        course.performItemClick(null, 0, 0);
        final CourseOrdersDetailsActivity cd = start(CourseOrdersDetailsActivity.class, next(mine));
        TestServer.await(() -> "建筑制图基础".equals(text(cd.getWindow().getDecorView(), R.id.tvName)));
        assertEquals("已支付", text(cd.getWindow().getDecorView(), R.id.tvStatus));
    }

    @Test
    public void wechatPayAnswersThroughItsEntryScreen() throws Exception {
        TravelOrdersActivity o = orderWithTwoTravellers();
        // 默认微信支付；替身像微信一样打开 wxapi.WXPayEntryActivity 带回结果（未支付）
        o.findViewById(R.id.tvBtnCommit).performClick();
        // A one-element array lets the lambda keep the intent it polls for, since lambdas capture
        // only effectively final locals.
        final Intent[] wx = new Intent[1];
        TestServer.await(() -> (wx[0] = next(o)) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, wx[0]);
        // The entry screen finishes itself as soon as it has passed on the result.
        assertTrue(entry.isFinishing());
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight) != null);
        assertEquals("订单已提交", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void paidAnswerOpensTheOrderDetails() throws Exception {
        TravelOrdersActivity o = orderWithTwoTravellers();
        o.findViewById(R.id.tvBtnCommit).performClick();
        final Intent[] wx = new Intent[1];
        TestServer.await(() -> (wx[0] = next(o)) != null);
        // 支付替身总答“未支付”；这里由测试自己把微信带回的结果改成“已支付”（errCode 0）
        start(WXPayEntryActivity.class, wx[0].putExtra("_wxapi_baseresp_errcode", 0));
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", text(dialog.getWindow().getDecorView(), R.id.tvTitle));
        dialog.findViewById(R.id.tvBtnRight).performClick();
        // The success dialog's right button opens the order details, and the order id there starts
        // with T.
        Intent details = next(o);
        assertEquals(TravelOrdersDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("id").startsWith("T"));
    }

    @Test
    public void notesAndCustomerServiceShowTheStandInsData() throws Exception {
        final TravelNotesListActivity notes = start(TravelNotesListActivity.class, new Intent());
        // The first page holds 10 notes, newest issue first.
        TestServer.await(() -> notes.mArrNotes.size() == 10);
        assertEquals("第11期：敦煌莫高窟游记", notes.mArrNotes.get(0).getName());
        // 翻页失败（替身停了）：再加载更多时仍取第 2 页
        TestServer.start().stop();
        try {
            notes.onLoadMore();
            for (int i = 0; i < 50; i++) {
                idle(10);
                Thread.sleep(20);
            }
        } finally {
            // Restarted in finally, so later tests find a running server even if the wait throws.
            TestServer.start();
        }
        // This load must still ask for page 2: it adds the 11th and last note, so the second page
        // holds one item.
        notes.onLoadMore();
        TestServer.await(() -> notes.mArrNotes.size() == 11);
        assertEquals("第1期：皖南古村落游记", notes.mArrNotes.get(10).getName());

        final CustomerServiceActivity cs = start(CustomerServiceActivity.class, new Intent());
        cs.findViewById(R.id.rlayoutPhone).performClick();
        final Intent[] call = new Intent[1];
        // The call intent is polled because it may be started after the click is handled.
        TestServer.await(() -> (call[0] = next(cs)) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:4008008800", call[0].getDataString());
        cs.findViewById(R.id.rlayoutQQ).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800088800", next(cs).getDataString());
        // 没装 QQ 的手机：提示安装
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cs.findViewById(R.id.rlayoutQQ).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageOpensWithItsTitle() throws Exception {
        TravelActivity a = start(TravelActivity.class, new Intent());
        a.findViewById(R.id.tvTravelClause).performClick();
        Intent page = next(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The title and the loaded URL both come from the intent that the clause link built.
        WebViewActivity w = start(WebViewActivity.class, page);
        assertEquals("旅行条款", text(w.getWindow().getDecorView(), R.id.tv_title));
        String url = shadowOf((WebView) w.findViewById(R.id.wv_about)).getLastLoadedUrl();
        assertEquals(Const.URL.SERVER_URL + "mobile.php?m=Travel&a=app_lxtk", url);
    }
}
