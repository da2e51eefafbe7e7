// Stand-in for the app's own HTTP API (the server can't be had): a mockwebserver on this machine that answers
// each request with the JSON its caller gave for that path (or a JSON file of a folder), records the requests
// and answers 404 to the rest. It makes up no answers of its own.
package standin.api;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ApiServer extends Dispatcher {

    private static ApiServer shared;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private volatile File folder;
    private volatile long lastRequestAt;

    private ApiServer(int port) throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** The one server of this process, started on a free port at the first call (the app reads its URLs once). */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = new ApiServer(0);
        }
        return shared;
    }

    /** "http://127.0.0.1:PORT/": the host and port that the app's setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Answers GET/POST/... of this path (as the app sends it, without the query) with this JSON. */
    public ApiServer answer(String path, String json) {
        return answer(path, 200, json);
    }

    public ApiServer answer(String path, int code, String body) {
        answers.put(strip(path), new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body));
        return this;
    }

    /** Answers the paths that have no given answer with FOLDER/path.json where that file exists. */
    public ApiServer serve(File folder) {
        this.folder = folder;
        return this;
    }

    /** Forgets the given answers and the recorded requests. */
    public synchronized ApiServer reset() {
        answers.clear();
        requests.clear();
        folder = null;
        return this;
    }

    /** The requests received so far, oldest first. */
    public synchronized List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request whose path (without the query) ends with this suffix, or null. */
    public synchronized RecordedRequest lastRequest(String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (strip(requests.get(i).getPath()).endsWith(strip(pathSuffix))) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** System.currentTimeMillis() when the last request arrived (0: none yet). */
    public long lastRequestAt() {
        return lastRequestAt;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        synchronized (this) {
            requests.add(request);
        }
        lastRequestAt = System.currentTimeMillis();
        String path = strip(request.getPath());
        MockResponse answer = answers.get(path);
        if (answer != null) {
            return answer;
        }
        File dir = folder;
        File file = dir == null ? null : new File(dir, path + ".json");
        if (file != null && file.isFile()) {
            try {
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String strip(String path) {
        if (path == null) {
            return "";
        }
        int q = path.indexOf('?');
        String p = q < 0 ? path : path.substring(0, q);
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }
}
