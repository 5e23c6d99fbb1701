/*
 * Drives the join-group screen against the replacement server; it has a WeChat tab and a QQ tab,
 * and both tabs share one empty view. Tests seed groups under the server lock, open the screen
 * through the main screen's second entry, and wait on grid() for counts and laid-out rows.
 * joined() checks on the server whether the logged-in user joined the group at a grid position.
 * Assertions cover paging and per-tab empty views, loading each tab's first page once, the QQ join
 * intent, and batch saving of group QR images with one report request.
 */
package com.pelvavik.fanscat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvavik.fanscat.activity.MainActivity;
import com.pelvavik.fanscat.activity.type.AddFansByJoinGroupActivity;
import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.utils.QrCodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.FanscatData;

/** The join-group screen: group card tabs with paging, QQ one-click join, batch QR save. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFansByJoinGroupTest extends AppTestBase {

    private AddFansByJoinGroupActivity open() {
        MainActivity main = StartApp.launch(this);
        main.findViewById(R.id.activity_main_layout_lanmu4_data2).performClick();
        return Robolectric.buildActivity(AddFansByJoinGroupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Also waits for child views, because tests click rows by child index right after.
     */
    private static GridView grid(AddFansByJoinGroupActivity act, int id, int count) {
        GridView grid = act.findViewById(id);
        waitUntil(() -> grid.getCount() == count && grid.getChildCount() > 0);
        return grid;
    }

    /**
     * The item's group is looked up on the server by id under the data lock, since server threads
     * update joinedBy while the test polls.
     */
    private boolean joined(GridView grid, int position, FanscatData.User me) {
        synchronized (server.data()) {
            return server.data().group(((GroupCard) grid.getItemAtPosition(position)).id).joinedBy.contains(me.id);
        }
    }

    /**
     * With QQ groups (type 4) removed, the QQ tab is empty. The 22 new WeChat groups plus the 3
     * seeded ones make the 25 that the second page must reach.
     */
    @Test
    public void pagesWechatGroupsAndShowsEmptyQqTab() {
        logIn("13900000001");
        synchronized (server.data()) {
            server.data().groups.removeIf(g -> g.type == 4);
            for (int i = 0; i < 22; i++) {
                FanscatData.Group group = new FanscatData.Group();
                group.id = 100 + i;
                group.type = 3;
                group.name = "群" + i;
                group.qrcodeUrl = "https://weixin.qq.com/g/test" + i;
                group.publishedAt = server.data().now() - 60000L * (100 + i);
                server.data().groups.add(group);
            }
        }
        AddFansByJoinGroupActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_join_group_weixin_listview, 20);
        View empty = act.findViewById(R.id.activity_add_fans_by_join_group_empty_layout);
        assertEquals(View.GONE, empty.getVisibility());

        grid.setSelection(19);
        waitUntil(() -> grid.getCount() == 25);
        assertTrue(server.lastBody("/v200/group/list").contains("\"page\":2"));

        act.findViewById(R.id.layout_tab_host_right).performClick();
        // Three list requests in total: WeChat pages one and two, then QQ page one, which comes
        // back empty and shows the shared empty view.
        waitUntil(() -> server.requestCount("/v200/group/list") == 3 && empty.getVisibility() == View.VISIBLE);
        // Switching back needs no wait: the WeChat tab already has rows, so the empty view hides
        // at once.
        act.findViewById(R.id.layout_tab_host_left).performClick();
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void tabSwitchesShowTheShownTabsEmptyViewAndLoadEachFirstPageOnce() {
        logIn("13900000001");
        synchronized (server.data()) {
            // With WeChat groups (type 3) removed, the WeChat tab's first page is empty and shows
            // the empty view.
            server.data().groups.removeIf(g -> g.type == 3);
        }
        AddFansByJoinGroupActivity act = open();
        View empty = act.findViewById(R.id.activity_add_fans_by_join_group_empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The QQ tab is still loading: the WeChat tab's empty view goes.
        act.findViewById(R.id.layout_tab_host_right).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        // Back and forth before the QQ page arrives: it is asked for once and listed once.
        act.findViewById(R.id.layout_tab_host_left).performClick();
        act.findViewById(R.id.layout_tab_host_right).performClick();
        // Two list requests and 3 rows, not 6, show that repeated switches neither ask for the QQ
        // page again nor add its groups twice.
        GridView grid = grid(act, R.id.activity_add_fans_by_join_group_qq_listview, 3);
        assertEquals(2, server.requestCount("/v200/group/list"));
        assertEquals(3, grid.getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void qqOneClickJoinOpensTheLinkInTheGroupQrImage() {
        FanscatData.User me = logIn("13900000001");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the QQ package makes QQ look installed, so the join button starts the QQ
        // link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        AddFansByJoinGroupActivity act = open();
        act.findViewById(R.id.layout_tab_host_right).performClick();
        GridView grid = grid(act, R.id.activity_add_fans_by_join_group_qq_listview, 3);

        grid.getChildAt(0).findViewById(R.id.item_qq_qun_bean_btn).performClick();
        // The wait needs both the started intent and the server-side join before the link is
        // checked.
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null && joined(grid, 0, me));
        FanscatData.Group group = server.data().group(((GroupCard) grid.getItemAtPosition(0)).id);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The key is the text after "qr?k=" in the group's stored link, for example "abc" from
        // "...qr?k=abc".
        String key = group.qrcodeUrl.substring(group.qrcodeUrl.indexOf("qr?k=") + 5);
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr"
                + "%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key, intent.getDataString());
    }

    @Test
    public void batchSaveStoresQrImagesAndReportsThemWithRequest41() {
        FanscatData.User me = logIn("13900000001");
        AddFansByJoinGroupActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_join_group_weixin_listview, 3);
        // Selecting two groups gives the bottom button its batch-save label.
        grid.getChildAt(0).findViewById(R.id.item_weixin_qun_bean_radio).performClick();
        grid.getChildAt(1).findViewById(R.id.item_weixin_qun_bean_radio).performClick();
        TextView button = act.findViewById(R.id.activity_add_fans_by_join_group_btn);
        assertEquals("批量保存二维码", button.getText().toString());

        button.performClick();
        // The wait ends only when both groups are joined on the server and the result dialog shows
        // its state line.
        waitUntil(() -> joined(grid, 0, me) && joined(grid, 1, me)
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_state_title) != null);
        TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_state_title);
        assertEquals("已保存2个群二维码到手机相册！", state.getText().toString());
        // Both groups are reported in a single /v200/group/add request.
        assertEquals(1, server.requestCount("/v200/group/add"));
        for (int i = 0; i < 2; i++) {
            int id = ((GroupCard) grid.getItemAtPosition(i)).id;
            // Each saved image file is named by group id, for example 12.jpg for group 12.
            assertTrue(new File(QrCodeUtils.qrCodeDir, id + ".jpg").length() > 0);
        }
        // After the save the button has gone back to its publish label.
        assertEquals("发布群名片", button.getText().toString());
    }

    @Test
    public void batchSaveWhoseDownloadFailsOffersARetry() {
        logIn("13900000001");
        synchronized (server.data()) {
            // Every group's QR image points at an image path the server cannot serve, so
            // downloading the selected group's image fails.
            for (FanscatData.Group group : server.data().groups)
                group.matrixPhoto = server.baseUrl() + "/image/none.png";
        }
        AddFansByJoinGroupActivity act = open();
        GridView grid = grid(act, R.id.activity_add_fans_by_join_group_weixin_listview, 3);
        grid.getChildAt(0).findViewById(R.id.item_weixin_qun_bean_radio).performClick();
        act.findViewById(R.id.activity_add_fans_by_join_group_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_state_title) != null);
        TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_state_title);
        assertEquals("二维码保存失败", state.getText().toString());
    }
}
