// Host stand-in (test scope): the frames server that the slideshow maker downloads frames from. A
// small HTTP server on 127.0.0.1 (a free port) serving a folder of frames, <base><name>/{frame.png,
// thumb.png,dimen.txt}, and at <base> itself the list Glen_valey_PrefetchData reads:
// {"frames":[the folder's subfolder names]}. The system property frames.base.url points the app at it.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

public class FramesServer {
    static final String BASE = "/psm/frames/";
    final File folder;
    final HttpServer server;

    /** Serves the frames in folder until stop(). */
    public FramesServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE, this::answer);
        server.start();
    }

    /** What the frames.base.url setting takes: the list's address, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(BASE.length());
        File file = new File(folder, name);
        byte[] body = null;
        if (name.isEmpty()) {
            String[] frames = folder.list((dir, sub) -> new File(dir, sub).isDirectory());
            Arrays.sort(frames);
            body = Arrays.stream(frames).map(frame -> "\"" + frame + "\"")
                    .collect(Collectors.joining(",", "{\"frames\":[", "]}")).getBytes("UTF-8");
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
