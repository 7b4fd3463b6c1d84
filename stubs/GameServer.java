/*
 * Stand-in for the game server, which can't be had here. It answers timesNowKg at the address
 * that UrlFile.BASE_URL names, from the table in stubs/games.properties: status "true" and the
 * game's date code, or status "false" and a message for an id that is not there. okhttp's
 * mockwebserver does the HTTP.
 */
import com.dalridex.balajimtk.api.files.UrlFile;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer extends Dispatcher {
    private final Properties dates = new Properties();

    static MockWebServer start() throws IOException {
        GameServer games = new GameServer();
        try (Reader table = new FileReader("stubs/games.properties")) {
            games.dates.load(table);
        }
        MockWebServer server = new MockWebServer();
        server.setDispatcher(games);
        server.start(HttpUrl.get(UrlFile.BASE_URL).port());
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String id = request.getRequestUrl().queryParameter("id");
        String date = dates.getProperty(String.valueOf(id));
        Map<String, String> reply = date == null
                ? Map.of("status", "false", "message", "No game with id " + id)
                : Map.of("status", "true", "date", date);
        return new MockResponse().setBody(new Gson().toJson(reply));
    }
}
