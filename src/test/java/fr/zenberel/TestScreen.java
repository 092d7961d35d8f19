package fr.zenberel;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shows a module screen in an activity that hosts module fragments, as the main screen does. */
public final class TestScreen {

    private TestScreen() {
    }

    /** A started, visible host that records the fragments a screen asks it to open. */
    public static class Host extends AppCompatActivity implements ModuleFragmentListener {
        public final List<AbstractModuleFragment> opened = new ArrayList<>();

        @Override
        public void removeFragment(int depth) {
        }

        @Override
        public void openFragment(AbstractModuleFragment fragment) {
            opened.add(fragment);
        }
    }

    public static Host host() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setId(android.R.id.custom);
        host.setContentView(content);
        return host;
    }

    public static <F extends Fragment> F show(Host host, F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        idle();
        return fragment;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving the device clock on by 50 ms a turn, until the condition holds,
     * for at most 15 seconds.
     */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view laid out as on a phone screen, so the rows or pages of a list or pager exist. */
    public static <V extends View> V layout(V view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return view;
    }

    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = layout(list).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static ViewGroup parent(Host host) {
        return host.findViewById(android.R.id.custom);
    }
}
