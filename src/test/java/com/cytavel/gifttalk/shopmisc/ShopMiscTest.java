package com.cytavel.gifttalk.shopmisc;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.cytavel.gifttalk.FavouritePresentsActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.UserFavouritePresentsActivity;
import com.cytavel.gifttalk.UserHomePageActivity;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shop half's favourite lists and user home against the server stand-in.
 */
public class ShopMiscTest extends ServerTestCase {

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        String token;
        User user;
        synchronized (store()) {
            token = store().signIn("1");
            user = new Gson().fromJson(Store.publicUser(store().user("1")), User.class);
        }
        AccountManager.getInstance(app).setCookie("session=" + token + "; Path=/");
        AccountManager.getInstance(app).setUser(user);
    }

    @Test
    public void selectedPresentMovesToTheChosenList() throws Exception {
        FavouritePresentsActivity screen = Robolectric.buildActivity(FavouritePresentsActivity.class,
                FavouritePresentsActivity.createIntent(app, list("201"))).setup().get();
        waitFor(() -> field(screen, "items") != null && ((List<?>) field(screen, "items")).size() == 2);

        screen.findViewById(R.id.action_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        screen.onItemClick(null, null, 0, 0); // newest first: present 103
        screen.findViewById(R.id.move).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView lists = (ListView) picker.findViewById(R.id.collection_list);
        waitFor(() -> lists.getAdapter().getCount() == 2); // "new list" + 202 (201 itself is left out)
        lists.performItemClick(null, 1, 0);

        waitFor(() -> !itemIds("201").contains("103"));
        assertTrue(itemIds("202").contains("103"));
        assertTrue(itemIds("201").contains("102"));
    }

    @Test
    public void userHomeOpensTheUsersFavouriteList() {
        Intent intent = new Intent(app, UserHomePageActivity.class).putExtra("userId", "2");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        ListView lists = (ListView) home.findViewById(R.id.user_favorite_lists);
        waitFor(() -> lists.getAdapter().getCount() == 1);
        assertEquals("我的心愿单", lists.getAdapter().getItem(0));

        lists.performItemClick(null, 0, 0);
        UserFavouritePresentsActivity next = nextActivity();
        FavoriteList opened = (FavoriteList) next.getIntent().getSerializableExtra("favorite_list");
        assertEquals("203", opened.getId());
        waitFor(() -> field(next, "items") != null && ((List<?>) field(next, "items")).size() == 1);
    }

    private static FavoriteList list(String id) {
        synchronized (store()) {
            return new Gson().fromJson(store().find("favorite_lists", "id", id), FavoriteList.class);
        }
    }

    private static List<String> itemIds(String listId) {
        synchronized (store()) {
            List<String> ids = new java.util.ArrayList<>();
            for (JsonElement e : store().find("favorite_lists", "id", listId).getAsJsonArray("item_ids")) {
                ids.add(e.getAsString());
            }
            return ids;
        }
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
