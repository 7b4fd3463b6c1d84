/*
 * Each test starts MainActivity, mostly through launch, against a MockWebServer on the port of
 * UrlFile.BASE_URL, which the app's client uses as its fixed address. The dispatcher answers every
 * request from the reply and code fields as they are when the request arrives, so a test sets them
 * before the app asks and may change them between launch and a tap. Replies reach the views only
 * on the main looper, so helpers poll with until, and tap waits for a visible outcome before a
 * test asserts.
 */
package com.dalridex.balajimtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalridex.balajimtk.adapters.AdptGames;
import com.dalridex.balajimtk.adapters.AdptKgGames;
import com.dalridex.balajimtk.api.files.UrlFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The three adapters on MainActivity's lists, with mockwebserver as the game server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh server, which stopServer
     * shuts down.
     */
    private final MockWebServer server = new MockWebServer();
    private String reply;
    /**
     * Status of each reply; a test sets 500 to make the app's calls fail.
     */
    private int code = 200;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // The default zone is JVM-wide, so it is reset to India time before each test;
        // playingOutsideIndiaIsRefused switches it away after launch.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(code).setBody(reply);
            }
        });
        // Fixed port 8089 from BASE_URL; if it is taken, start throws and the test fails before
        // running.
        server.start(HttpUrl.get(UrlFile.BASE_URL).port());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Launches the app with every timesNowKg answered by the given date code. */
    private void launch(String date) {
        // For example launch("2") serves {"status":"true","date":"2"} to every card.
        reply = "{\"status\":\"true\",\"date\":\"" + date + "\"}";
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalridex.balajimtk");
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the lists bind and the market cards
        // send their requests.
        activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Five is the shipped market row count; once no status text is empty, every reply has been
        // applied.
        until(() -> IntStream.range(0, 5).noneMatch(row -> text(R.id.rv_kg_games, row, R.id.game_status).isEmpty()));
    }

    /** Idles the main looper until what is looked for is shown, as the replies arrive there. */
    private static void until(BooleanSupplier shown) {
        // At most 200 rounds of 20 ms, about 4 s; on time-out the loop just ends, leaving the
        // failure to the caller's next assertion.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the callbacks UrlFile's executor posted to the main looper, where the views
            // change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View card(int list, int row) {
        // Child index, not adapter position; the two match only while no row is scrolled off.
        return ((ViewGroup) activity.findViewById(list)).getChildAt(row);
    }

    private String text(int list, int row, int id) {
        return ((TextView) card(list, row).findViewById(id)).getText().toString();
    }

    private void tap(int list, int row, int id) {
        card(list, row).findViewById(id).performClick();
        // Market plays ask the server first, so the outcome can come late; peek leaves the intent
        // for started() to take.
        until(() -> snackbar() != null || shadowOf(activity).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private int textColor(int list, int row) {
        return ((TextView) card(list, row).findViewById(R.id.game_status)).getCurrentTextColor();
    }

    private int icon(int list, int row) {
        // Robolectric records the resource a drawable came from, so icons compare with
        // R.drawable.play_on or play_off.
        return shadowOf(((ImageButton) card(list, row).findViewById(R.id.playnow)).getDrawable()).getCreatedFromResId();
    }

    private String snackbar() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private String sheet(int id) {
        // show() commits the sheet's fragment later on the main looper; with none under the tag
        // InfoBottomSheet, sheet is null and the return line throws.
        shadowOf(Looper.getMainLooper()).idle();
        InfoBottomSheet sheet = (InfoBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("InfoBottomSheet");
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    private Intent started(Class<?> screen) {
        // Removes the intent it returns, so consecutive calls see consecutive launches; null if
        // nothing started, and then the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // J7
    @Test
    public void launcherShowsTheShippedRowsInTheThreeLists() {
        launch("1");
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_kg_games)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_games)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_bids)).getAdapter().getItemCount());
        // One timesNowKg request per market card, none for the other lists.
        assertEquals(5, server.getRequestCount());
    }

    // J1
    @Test
    public void gameCardsShowTitleTimeAndStatus() {
        launch("1");
        assertEquals("11:59 PM", text(R.id.rv_games, 0, R.id.title_gn));
        assertEquals("123-6", text(R.id.rv_games, 0, R.id.game_result));
        assertEquals("Game is running for today", text(R.id.rv_games, 0, R.id.game_status));
        assertEquals(activity.getColor(R.color.ruuning), textColor(R.id.rv_games, 0));
        assertEquals(R.drawable.play_on, icon(R.id.rv_games, 0));
        // Row 3 is closed from its own data: only market cards ask the server.
        assertEquals("Game is closed for today", text(R.id.rv_games, 3, R.id.game_status));
        assertEquals(activity.getColor(R.color.closed), textColor(R.id.rv_games, 3));
        assertEquals(R.drawable.play_off, icon(R.id.rv_games, 3));
    }

    // J2
    @Test
    public void playingARunningStarlineGameOpensItsScreen() {
        launch("1");
        // Automatic time on; with it off, play shows a Warning dialog instead, as a later test
        // checks.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        tap(R.id.rv_games, 0, R.id.playnow);
        Intent intent = started(SelectKsGameActivity.class);
        assertEquals("21", intent.getStringExtra("gmpos"));
        assertEquals("Starline", intent.getStringExtra("gmnm"));
        assertEquals("normal", intent.getStringExtra("gmtype"));
    }

    @Test
    public void playingARunningGameInAnotherLanguageOpensItsScreen() {
        // With a non-English default locale, play on a card showing 11:59 PM must still open the
        // screen.
        Locale.setDefault(Locale.KOREA);
        launch("1");
        tap(R.id.rv_games, 0, R.id.playnow);
        started(SelectKsGameActivity.class);
    }

    @Test
    public void playingARunningJackpotGameOpensItsScreen() {
        launch("1");
        tap(R.id.rv_games, 2, R.id.playnow);
        Intent intent = started(SelectJackpotActivity.class);
        assertEquals("31", intent.getStringExtra("gmpos"));
        assertEquals("Jackpot", intent.getStringExtra("gmnm"));
    }

    @Test
    public void playingOutsideIndiaIsRefused() {
        launch("1");
        // Switched after launch, so cards render as usual and only the play check sees London.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        tap(R.id.rv_games, 0, R.id.playnow);
        assertEquals("Game is not available in your region", snackbar());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playingWithAutomaticTimeOffAsksForTheDateSettings() {
        launch("1");
        // With automatic time off, play shows a Warning dialog and starts nothing until its
        // positive button is pressed.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        tap(R.id.rv_games, 0, R.id.playnow);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning...", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the button's click posted before reading the intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void playingAfterTheClosingTimeShowsTheInfoSheet() {
        launch("1");
        // Row 1 says running, but its time is 12:00 AM, midnight, which the current time is always
        // at or past, so play is refused and the icon turns to play_off.
        tap(R.id.rv_games, 1, R.id.playnow);
        assertEquals("1Game is closed for today", snackbar());
        assertEquals("12:00 AM", sheet(R.id.info_title));
        assertEquals(R.drawable.play_off, icon(R.id.rv_games, 1));
    }

    @Test
    public void playingARunningGameWhoseTitleIsNoTimeShowsTheInfoSheet() {
        launch("1");
        RecyclerView games = activity.findViewById(R.id.rv_games);
        // Shipped field order with Noon as title, a title that is no time; play must still end in
        // the info sheet.
        games.setAdapter(new AdptGames(activity, Collections.singletonList(new String[]{"21", "123-6", "Noon", "6", "1", "ks"})));
        // Lays out the new adapter's row before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(R.id.rv_games, 0, R.id.playnow);
        assertEquals("Noon", sheet(R.id.info_title));
    }

    @Test
    public void playingAClosedGameShowsTheInfoSheet() {
        launch("1");
        tap(R.id.rv_games, 3, R.id.playnow);
        assertEquals("Game is closed for today", snackbar());
        assertEquals("12:00 AM", sheet(R.id.info_title));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // J3
    @Test
    public void chartsOpenForEachKindOfGame() {
        launch("1");
        // Chart links need no server call, so no wait follows the click.
        card(R.id.rv_games, 0).findViewById(R.id.tv_info1).performClick();
        // gm carries the row's kind: ks for Starline, jp for Jackpot.
        assertEquals("ks", started(StarlineChartActivity.class).getStringExtra("gm"));
        card(R.id.rv_games, 2).findViewById(R.id.tv_info1).performClick();
        assertEquals("jp", started(StarlineChartActivity.class).getStringExtra("gm"));
        card(R.id.rv_kg_games, 0).findViewById(R.id.tv_info1).performClick();
        Intent intent = started(ChartActivity.class);
        assertEquals("11", intent.getStringExtra("oid"));
        assertEquals("TIME BAZAR", intent.getStringExtra("name"));
    }

    // J4
    @Test
    public void marketCardsShowTheServersStatus() throws InterruptedException {
        launch("1");
        // On market cards title_gn holds the result and game_result the name, the other way round
        // from the games list.
        assertEquals("123-65-456", text(R.id.rv_kg_games, 0, R.id.title_gn));
        assertEquals("TIME BAZAR", text(R.id.rv_kg_games, 0, R.id.game_result));
        assertEquals("Open: 01:00 PM", text(R.id.rv_kg_games, 0, R.id.openTime));
        assertEquals("Close: 02:00 PM", text(R.id.rv_kg_games, 0, R.id.closeTime));
        assertEquals("Game is running for today", text(R.id.rv_kg_games, 0, R.id.game_status));
        assertEquals(R.drawable.play_on, icon(R.id.rv_kg_games, 0));
        // takeRequest gives the earliest request; it must be card 0's, for id 11.
        assertEquals("id=11", server.takeRequest().getRequestUrl().encodedQuery());
    }

    @Test
    public void marketCardOfAnUnknownGameShowsTheServersMessage() {
        reply = "{\"status\":\"false\",\"message\":\"No such game\"}";
        // No launch here: launch waits for status texts, which a false status never fills.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> snackbar() != null);
        assertEquals("No such game", snackbar());
    }

    @Test
    public void marketCardsShowAnErrorWhenTheServerCantBeReached() throws Exception {
        // Calls then fail to connect; only the Error prefix is checked, as the rest is the
        // failure's own message.
        server.shutdown();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> snackbar() != null);
        assertTrue(snackbar().startsWith("Error"));
    }

    @Test
    public void marketCardsShowAnErrorWhenTheServerAnswersWithOne() {
        // Retrofit treats the 500 as unsuccessful; Server Error is mockwebserver's reason phrase
        // for 5xx codes, after the app's Error prefix.
        code = 500;
        reply = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> snackbar() != null);
        assertEquals("ErrorHTTP 500 Server Error", snackbar());
    }

    @Test
    public void aLateReplyIsNotShownOnACardBoundToAnotherGame() {
        launch("1");
        // Holds back the reply for id 13 until the card has been rebound.
        CountDownLatch late = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Other ids get reply at once, with status 200 whatever code says.
                if (!request.getPath().endsWith("id=13")) {
                    return new MockResponse().setBody(reply);
                }
                late.await();
                return new MockResponse().setBody("{\"status\":\"true\",\"date\":\"0\"}");
            }
        });
        RecyclerView list = activity.findViewById(R.id.rv_kg_games);
        // Card 0's holder is bound to row 2, whose request (id 13) is held, then straight back to
        // row 0, as a recycled view would be.
        AdptKgGames.ViewHolder holder = (AdptKgGames.ViewHolder) list.findViewHolderForAdapterPosition(0);
        TextView status = holder.itemView.findViewById(R.id.game_status);
        // Emptied so the wait below sees row 0's fresh reply.
        status.setText("");
        ((AdptKgGames) list.getAdapter()).onBindViewHolder(holder, 2);
        ((AdptKgGames) list.getAdapter()).onBindViewHolder(holder, 0);
        until(() -> status.length() > 0);
        // Releases row 2's reply, which says closed; the next wait should run its full 4 s, as the
        // card must never show it.
        late.countDown();
        until(() -> status.getText().toString().contains("closed"));
        assertEquals("Game is running for today", status.getText().toString());
    }

    // J5
    @Test
    public void playingARunningMarketGameOpensItsScreen() {
        launch("1");
        tap(R.id.rv_kg_games, 0, R.id.playnow);
        Intent intent = started(SelectKgGameActivity.class);
        assertEquals("11", intent.getStringExtra("gmpos"));
        assertEquals("TIME BAZAR", intent.getStringExtra("gmnm"));
        assertEquals("normal", intent.getStringExtra("gmtype"));
    }

    @Test
    public void playingAMarketGameShowsAnErrorWhenTheServerAnswersWithOne() {
        launch("1");
        // Set after launch so only the play request fails: market play asks the server again
        // before opening a screen.
        code = 500;
        tap(R.id.rv_kg_games, 0, R.id.playnow);
        assertEquals("ErrorHTTP 500 Server Error", snackbar());
    }

    @Test
    public void playingAMarketGameInItsJodiTimeOpensTheJodiScreen() {
        // Date code 2 still shows running, but play opens the jodi screen, gmtype jd.
        launch("2");
        assertEquals("Game is running for today", text(R.id.rv_kg_games, 1, R.id.game_status));
        tap(R.id.rv_kg_games, 1, R.id.playnow);
        Intent intent = started(SelectKgGameActivity.class);
        assertEquals("MILAN DAY", intent.getStringExtra("gmnm"));
        assertEquals("jd", intent.getStringExtra("gmtype"));
    }

    @Test
    public void closedMarketGameShowsItsTimesWhenPlayed() {
        launch("0");
        // Date code 0 closes the market cards and colors their status R.color.red.
        assertEquals("Game is closed for today", text(R.id.rv_kg_games, 2, R.id.game_status));
        assertEquals(activity.getColor(R.color.red), textColor(R.id.rv_kg_games, 2));
        tap(R.id.rv_kg_games, 2, R.id.playnow);
        assertEquals("Game is closed for today", snackbar());
        // The sheet gives the market's name and its open and close times in its amount and status
        // lines.
        assertEquals("KALYAN", sheet(R.id.info_title));
        assertEquals("Open Time : 04:00 PM", sheet(R.id.info_amount));
        assertEquals("Close Time : 06:00 PM", sheet(R.id.info_status));
    }

    @Test
    public void holidayClearsTheTimesAndRefusesPlay() {
        launch("3");
        // Date code 3 shows the holiday text and empties both time fields.
        assertEquals("Declared holiday for today", text(R.id.rv_kg_games, 3, R.id.game_status));
        assertEquals("", text(R.id.rv_kg_games, 3, R.id.openTime));
        assertEquals("", text(R.id.rv_kg_games, 3, R.id.closeTime));
        tap(R.id.rv_kg_games, 3, R.id.playnow);
        assertEquals("Declared holiday for today", snackbar());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    // J6
    @Test
    public void bidsShowTheirDigitPointsAndSessionAndCanBeDeleted() {
        launch("1");
        // Bid row 0 is digit 5 for 10 points in the Open session.
        assertEquals("5", text(R.id.rv_bids, 0, R.id.option_number));
        assertEquals("10", text(R.id.rv_bids, 0, R.id.option_points));
        assertEquals("Open", text(R.id.rv_bids, 0, R.id.option_types));
        assertEquals("Close", text(R.id.rv_bids, 1, R.id.option_types));
        // Deleting updates the submit label at once with the count and total points left; with
        // none left it is plain SUBMIT.
        card(R.id.rv_bids, 1).findViewById(R.id.delete_data).performClick();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_bids)).getAdapter().getItemCount());
        assertEquals("SUBMIT (bids : 1, amt : 10)", ((TextView) activity.findViewById(R.id.btn_submit)).getText().toString());
        card(R.id.rv_bids, 0).findViewById(R.id.delete_data).performClick();
        assertEquals("SUBMIT", ((TextView) activity.findViewById(R.id.btn_submit)).getText().toString());
    }

    @Test
    public void deletingABidTwiceDuringItsRemovalDeletesItOnce() {
        launch("1");
        View delete = card(R.id.rv_bids, 0).findViewById(R.id.delete_data);
        // Two clicks on one delete view before the list is laid out again remove one bid; the 20
        // left is the second bid's points.
        delete.performClick();
        delete.performClick();
        assertEquals("SUBMIT (bids : 1, amt : 20)", ((TextView) activity.findViewById(R.id.btn_submit)).getText().toString());
    }

    @Test
    public void tappingABidShowsItsDigit() {
        launch("1");
        // A tap on the card goes to MainActivity.onItemClick, which toasts the second bid's digit,
        // 120.
        card(R.id.rv_bids, 1).performClick();
        assertEquals("Digit: 120", ShadowToast.getTextOfLatestToast());
    }
}
