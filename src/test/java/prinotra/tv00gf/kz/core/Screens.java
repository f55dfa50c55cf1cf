package prinotra.tv00gf.kz.core;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;

import prinotra.tv00gf.kz.core.model.ArticleModel;
import prinotra.tv00gf.kz.core.model.request.article.ArtListRequest;
import prinotra.tv00gf.kz.core.model.response.article.ArtListResponse;

/** What the article, search and upload tests share. */
public abstract class Screens extends Harness {

    /** Lets answers arrive and moves the clock on, for delayed posts, layout and scrolling. */
    static void frames() {
        for (int i = 0; i < 4; i++) {
            settle(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static View row(RecyclerView rv, int i) {
        rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static long count(String path) {
        return server.requests.stream().filter(path::equals).count();
    }

    /** A page of /article/list for the logged-in user: scene list (of the type), uplist, share or store. */
    static List<ArticleModel> list(String scene, int typeid) {
        ArtListRequest request = new ArtListRequest();
        request.setSceneType(scene);
        request.setTypeid(typeid);
        request.setPageNo(1);
        return new Gson().fromJson(post("/article/list", request), ArtListResponse.class).getArtlist();
    }
}
