/*
 * The start, with Robolectric playing the device: starts the game server's stand-in, launches
 * MainActivity, lets the replies arrive and prints what each card shows. The README's start
 * command runs it (mvn test -Dtest=StartOnDevice); the test command leaves it out.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalridex.balajimtk.MainActivity;
import com.dalridex.balajimtk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class StartOnDevice {
    @Test
    public void start() throws Exception {
        MockWebServer server = GameServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int list : new int[] {R.id.rv_kg_games, R.id.rv_games, R.id.rv_bids}) {
            ViewGroup cards = activity.findViewById(list);
            for (int i = 0; i < cards.getChildCount(); i++) {
                System.out.println(texts(cards.getChildAt(i)));
            }
        }
        System.out.println(texts(activity.findViewById(R.id.btn_submit)));
        System.out.println("Snackbar: " + texts(activity.findViewById(com.google.android.material.R.id.snackbar_text)));
        server.shutdown();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.append(texts.length() == 0 ? "" : " | ").append(text);
            }
        }
        return texts.toString();
    }
}
