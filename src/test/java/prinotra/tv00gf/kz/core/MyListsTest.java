/*
 * Checks the share list and the collection list page by page through one shared routine; only the
 * way an article is added differs, a share or a collect request posted directly. The routine
 * relies on pages of 10 rows and on newest-first order.
 */
package prinotra.tv00gf.kz.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.hnyy.core.adapter.BasicRecyclerViewAdapter;

import java.util.function.Consumer;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

import prinotra.tv00gf.kz.core.app.view.me.MyCollectActivity;
import prinotra.tv00gf.kz.core.app.view.me.MyShareActivity;
import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.CollectArtRequest;

public class MyListsTest extends MeHarness {

    @Test
    public void mySharesComePageByPageAndRefreshFromPageOne() throws Exception {
        pagesAndRefresh("13830024001", MyShareActivity.class, MeHarness::share);
    }

    @Test
    public void myCollectionComesPageByPageAndRefreshesFromPageOne() throws Exception {
        // Collecting posts the routine's article id to /article/store.
        pagesAndRefresh("13830025001", MyCollectActivity.class, id -> {
            CollectArtRequest request = new CollectArtRequest();
            request.setArtId(id);
            post("/article/store", request);
        });
    }

    /**
     * 11 articles: 10 shown; a 12th added comes first on refresh; scrolling to the end adds page 2,
     * also when the first try failed offline; after the end, a refresh shows page 1 and scrolling
     * adds page 2 again.
     */
    private void pagesAndRefresh(String phone, Class<? extends Activity> type, Consumer<String> add) throws Exception {
        user(phone);
        // Ids 1001 to 1011 give 11 articles: one full page of 10 and one left over for page 2.
        for (int id = 1001; id <= 1011; id++) {
            add.accept(String.valueOf(id));
        }
        Activity activity = Robolectric.buildActivity(type).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        IntSupplier rows = () -> list.getAdapter().getItemCount();
        waitUntil(() -> rows.getAsInt() == 10);
        // The 12th article is added after the first load, so only a refresh can bring it in, and
        // it must then come first.
        add.accept("1012");
        pull(activity.findViewById(R.id.refresh_layout));
        waitUntil(() -> rows.getAsInt() == 10);
        assertEquals("1012", ((ArticleModel) ((BasicRecyclerViewAdapter<?>) list.getAdapter()).getItem(0)).getArtId());
        // A scroll made while the server is down adds nothing; the next scroll must still ask for
        // page 2, which holds 2 of the 12 articles.
        serverDown(null, () -> scrollToEnd(list));
        assertEquals(10, rows.getAsInt());
        scrollToEnd(list);
        waitUntil(() -> rows.getAsInt() == 12);
        // After page 2 has reached the end, a refresh drops back to 10 rows, and a scroll loads
        // page 2 again rather than staying at the earlier end.
        pull(activity.findViewById(R.id.refresh_layout));
        waitUntil(() -> rows.getAsInt() == 10);
        scrollToEnd(list);
        waitUntil(() -> rows.getAsInt() == 12);
    }
}
