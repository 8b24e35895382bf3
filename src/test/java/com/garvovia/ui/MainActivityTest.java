/*
 * Drives the main screen under Robolectric against the in-memory ShopServer kept in shop. It
 * clicks tabs and Person-tab rows through ShopTest's helpers, then checks loaded URLs, texts,
 * started screens and toasts. Signed-out tests expect an empty token in page URLs. The signed-in
 * test reads the issued token back from the AppUser singleton, which the search test sets
 * directly.
 */
package com.garvovia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.IEvent;

import com.garvovia.R;
import com.garvovia.ShopTest;
import com.garvovia.kit.AppUser;
import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.model.servicesmodels.LoginResult;
import com.garvovia.stubserver.ShopServer;
import com.garvovia.ui.activitys.AccountActivity;
import com.garvovia.ui.activitys.LoginActivity;
import com.garvovia.ui.activitys.userActivity;
import com.garvovia.ui.fragments.CategoryFragment;
import com.garvovia.ui.fragments.DemandFragment;
import com.garvovia.ui.fragments.HomeFragment;
import com.garvovia.ui.fragments.SearchFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's tabs and the Person tab's rows.
 */
public class MainActivityTest extends ShopTest {
    @Test
    public void tabsOpenAndSignedOutPersonTabAsksToLogIn() throws Exception {
        click(main.get(), R.id.main_category_rb);
        click(main.get(), R.id.main_demand_rb);
        click(main.get(), R.id.main_search_rb);
        assertEquals("https://m.shop.example/?token=", page(HomeFragment.class));
        assertEquals("https://m.shop.example/demand?token=", page(DemandFragment.class));
        assertEquals("https://m.shop.example/search?token=", page(SearchFragment.class));
        Activity login = openLogin();
        assertTrue(login instanceof LoginActivity);
        // Signed out, the name line shows a login prompt and the points row opens LoginActivity
        // rather than a page.
        assertEquals("点击登录", text(main.get(), R.id.fmperson_name_tv));
        assertTrue(clickForScreen(main.get(), R.id.person_points_rl) instanceof LoginActivity);
        // From here on, Robolectric throws when a started intent resolves to no activity. No
        // market app exists, so starting the rating row's intent fails and the app must show its
        // toast.
        shadowOf(main.get().getApplication()).checkActivities(true);
        clickForToast(main.get(), R.id.person_mark_ll, "未找到应用市场");
    }

    @Test
    public void destroyedPersonTabNoLongerHearsTheBus() throws Exception {
        // The Person tab is opened first, so its fragment exists and can subscribe to the bus
        // before the activity is torn down.
        click(main.get(), R.id.main_person_rb);
        main.pause().stop().destroy();
        // The stub BusProvider keeps its subject private and has no post method, so reflection
        // fetches it to feed the event in through its Observer side.
        Field bus = BusProvider.class.getDeclaredField("subject");
        bus.setAccessible(true);
        LoginResult login = new Gson().fromJson("{\"data\":{\"account\":\"13800000001\"}}", LoginResult.class);
        // Clears earlier toasts, so a null below speaks only about this event.
        ShadowToast.reset();
        ((Observer<Object>) bus.get(BusProvider.getBus())).onNext(new IEvent() {
            public String getId() {
                return "set_person_info";
            }

            public Object getObject() {
                return login;
            }
        });
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInPersonTabShowsTheServersDataAndRowsOpenPagesWithTheToken() throws Exception {
        ShopServer.User user = shop.addUser("13800000001", "secret1");
        // Counts left unset stay 0, and QBadgeView hides a badge given 0, which the receive icon's
        // GONE badge below relies on.
        user.coupon_number = 3;
        user.level_name = "金卡会员";
        user.no_pay_order = 2;
        // These tabs are opened while signed out, so the asserts after signIn show that pages
        // already shown switch to the new token.
        click(main.get(), R.id.main_category_rb);
        click(main.get(), R.id.main_demand_rb);
        signIn("13800000001", "secret1");
        String token = AppUser.getInstance().getToken();
        assertEquals("https://m.shop.example/category?token=" + token, page(CategoryFragment.class));
        assertEquals("https://m.shop.example/demand?token=" + token, page(DemandFragment.class));

        // Cycling through onPause and onResume lets the Person tab refresh with the signed-in
        // user's data. The answer arrives asynchronously, so the test waits for the level name
        // before reading the other fields.
        main.pause().resume();
        waitFor(() -> "金卡会员".equals(text(main.get(), R.id.fmperson_status_tv)));
        assertEquals("13800000001", text(main.get(), R.id.fmperson_name_tv));
        assertEquals("3", text(main.get(), R.id.person_redpack_tv));
        assertEquals("2", badge(R.id.person_payment_iv).getText().toString());
        assertEquals(View.GONE, badge(R.id.person_receive_iv).getVisibility());

        Activity page = clickForScreen(main.get(), R.id.person_points_rl);
        assertEquals("https://m.shop.example/personal/integral?token=" + token, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity account = clickForScreen(main.get(), R.id.person_account_ll);
        assertTrue(account instanceof AccountActivity);
        assertEquals("金卡会员", ((GetPersonalResult.DataBean) account.getIntent().getSerializableExtra("dataBean")).getLevel_name());
        assertTrue(clickForScreen(main.get(), R.id.protocol) instanceof userActivity);
        // checkActivities is off in this test, so the market intent is only recorded and
        // getNextStartedActivity hands it back.
        click(main.get(), R.id.person_mark_ll);
        Intent market = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.garvovia", market.getDataString());
    }

    @Test
    public void searchTabShowsTheServersMessageForARefusedToken() throws Exception {
        // The server never issued this token, and ShopServer answers an unknown token with code
        // 10001 and the message the search tab must toast.
        AppUser.getInstance().setToken("expired-token");
        clickForToast(main.get(), R.id.main_search_rb, "登录已失效，请重新登录");
    }

    /** The badge that the Person tab put over an icon. */
    private TextView badge(int icon) {
        // QBadgeView.bindTarget wraps the icon in a frame that holds the icon at index 0 and only
        // its latest badge at index 1.
        ViewGroup frame = (ViewGroup) main.get().findViewById(icon).getParent();
        return (TextView) frame.getChildAt(1);
    }
}
