/*
 * A concrete footer that returns the library's load-more layout and its loading, fail and end view
 * ids. Because the end id is a real resource id, g() returns the flag set by a(boolean).
 */
package p4;

import com.chad.library.R;

public final class b_2 extends a_2 {


    @Override
    public int a() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    public int e() {
        return R.id_2.load_more_loading_view;
    }

    @Override
    public int c() {
        return R.id_2.load_more_load_fail_view;
    }

    @Override
    public int b() {
        return R.id_2.load_more_load_end_view;
    }


}
