/*
 * Tests HomeAdapter on its own, under plain Robolectric and without the app's test base. Posts are
 * parsed from JSON with Gson into Alldata and loaded through addData or appendData. Rows are built
 * by calling onCreateViewHolder and onBindViewHolder directly against a RecyclerView parent that
 * is never shown, and their text or the slider's private listener list is then read. Like toggling
 * is checked on the parsed objects themselves, which the adapter changes in place.
 */
package com.sellelin.slambook.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellelin.slambook.R;
import com.sellelin.slambook.home.model.Alldata;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed adapter's like toggle, like wording and paging. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {
    /**
     * The theme wrapper lets the row layouts resolve AppTheme's attributes when they are inflated.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final HomeAdapter adapter = new HomeAdapter(context);
    /**
     * Used only as the ViewGroup passed to onCreateViewHolder.
     */
    private final RecyclerView parent = new RecyclerView(context);

    private static List<Alldata> posts(String json) {
        // The anonymous TypeToken subclass keeps the generic List<Alldata> type, which Gson needs
        // to build Alldata elements.
        return new Gson().fromJson(json, new TypeToken<List<Alldata>>() { }.getType());
    }

    private String likeText(int position) {
        // A fresh holder is made for every call, so each check binds a single position.
        HomeAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_like)).getText().toString();
    }

    @Test
    public void likeWordingIsSingularUpToOne() {
        // Tests that bind rows give the parent a layout manager first; the toggle and paging tests
        // bind nothing and skip it.
        parent.setLayoutManager(new LinearLayoutManager(context));
        adapter.addData(posts("[{\"id\":\"1\",\"likes\":\"0\"},{\"id\":\"2\",\"likes\":\"1\"},{\"id\":\"3\",\"likes\":\"2\"}]"));
        // Counts of 0 and 1 take "Like" and 2 takes "Likes".
        assertEquals("0 Like", likeText(0));
        assertEquals("1 Like", likeText(1));
        assertEquals("2 Likes", likeText(2));
    }

    @Test
    public void toggleMovesTheCountByOneFromThePreviousState() {
        List<Alldata> list = posts("[{\"id\":\"1\",\"likes\":\"5\",\"selfLike\":true}]");
        adapter.addData(list);
        // The flag is the state before the tap: true with selfLike set lowers "5" to "4" and
        // clears selfLike, and false then raises it back to "5".
        adapter.likeOrDislikePost(0, true);
        assertFalse(list.get(0).isSelfLike());
        assertEquals("4", list.get(0).getLikes());
        adapter.likeOrDislikePost(0, false);
        assertTrue(list.get(0).isSelfLike());
        assertEquals("5", list.get(0).getLikes());
    }

    @Test
    public void rebindingARowKeepsOnePageListener() throws Exception {
        parent.setLayoutManager(new LinearLayoutManager(context));
        adapter.addData(posts("[{\"id\":\"1\",\"likes\":\"0\",\"photos_url\":[\"a.jpg\",\"b.jpg\"]}]"));
        HomeAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        int listeners = pageListeners(holder);
        adapter.onBindViewHolder(holder, 0);
        // A second bind of the same holder must leave the slider pager's page-change listener
        // count where the first bind left it.
        assertEquals(listeners, pageListeners(holder));
    }

    private static int pageListeners(HomeAdapter.MyViewHolder holder) throws Exception {
        Field pager = SliderLayout.class.getDeclaredField("mViewPager");
        Field listeners = ViewPagerEx.class.getDeclaredField("mOnPageChangeListeners");
        pager.setAccessible(true);
        listeners.setAccessible(true);
        // Reaches through SliderLayout's private mViewPager to ViewPagerEx's private listener
        // list.
        return ((List<?>) listeners.get(pager.get(holder.itemView.findViewById(R.id.dm_post_image)))).size();
    }

    @Test
    public void appendingAPageKeepsTheLoadedPostsAndRefreshReplacesThem() {
        adapter.addData(posts("[{\"id\":\"1\",\"likes\":\"0\"},{\"id\":\"2\",\"likes\":\"0\"}]"));
        adapter.appendData(posts("[{\"id\":\"3\",\"likes\":\"0\"}]"));
        // appendData keeps the two loaded posts and adds the new one after them: 2 + 1 = 3, with
        // the last id "3".
        assertEquals(3, adapter.getItemCount());
        assertEquals("3", adapter.getLastId());

        adapter.addData(posts("[{\"id\":\"9\",\"likes\":\"0\"}]"));
        // addData replaces the list outright, so one post remains and the last id becomes "9".
        assertEquals(1, adapter.getItemCount());
        assertEquals("9", adapter.getLastId());
    }
}
